/*
 * Tests Session, which after init looks the guest up on the server and reports to listeners held
 * statically on the Session class. setUp loads the property settings from the server's remote
 * settings URL and registers two listeners that append event strings to events. tearDown must
 * remove them again, or later tests would receive these events too. Tests wait for an event by its
 * text rather than its position, so the order of updates is not checked.
 */
package com.tornelia.icedroidplus.core.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.tornelia.icedroidplus.core.domain.GuestSidInfo;
import com.tornelia.icedroidplus.core.global.domain.GuestReservation;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.listeners.OnSessionCreatedListener;
import com.tornelia.icedroidplus.core.utility.listeners.OnSessionUpdatedListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import ics.IcsServer;

/** Session: the guest looked up again every update interval, and the screens told. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private IcsServer server;
    private final OnSessionCreatedListener created = ok -> events.add("created " + ok);
    private final OnSessionUpdatedListener updated = new OnSessionUpdatedListener() {
        @Override
        public void onGuestUserUnavailable() {
            events.add("unavailable");
        }

        @Override
        public void onMessagesUpdated(boolean success, int unreadMessages) {
            events.add("messages " + unreadMessages);
        }

        @Override
        public void onReservationUpdatedOnDashboardActivity(String resId, String roomNumber) {
            events.add("reservation " + resId + " " + roomNumber);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = IcsServer.start();
        GlobalSettings.getInstance().init(context).parsePropertyJson(Utility.get(server.remoteSettingsUrl()).mResponse);
        Session.addOnSessionCreatedListener(created);
        Session.addOnSessionUpdatedListener(updated);
    }

    @After
    public void tearDown() {
        Session.removeOnSessionCreatedListener(created);
        Session.removeOnSessionUpdatedListener(updated);
        server.stop();
    }

    /**
     * Gives up after 200 passes of 25 ms, about five seconds, idling the main looper on each pass.
     * The failure message lists every event seen so far.
     */
    private void await(String event) throws InterruptedException {
        for (int i = 0; i < 200 && !events.contains(event); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(event + " in " + events, events.contains(event));
    }

    @Test
    public void updatesTellTheScreens() throws Exception {
        // An empty messages list makes the first update report 0 unread.
        server.data.add("messages", new com.google.gson.JsonArray());
        Session.init(context, true, Executors.newSingleThreadExecutor(), null);
        await("created true");
        await("messages 0");
        JsonObject message = new JsonObject();
        message.addProperty("guestUserId", "g-1001");
        server.data.getAsJsonArray("messages").add(message);
        server.data.getAsJsonArray("guests").get(0).getAsJsonObject().addProperty("reservationId", "R-5502");
        // Advances the main looper's clock by one update interval, so the next scheduled lookup
        // runs and sees the added message and the new reservation id.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GlobalSettings.getInstance().updateInterval));
        await("messages 1");
        await("reservation R-5502 1207");
    }

    @Test
    public void unknownGuestIsUnavailable() throws Exception {
        // A reservation the server does not know is still expected to create the session. It
        // should then report the guest unavailable, while GuestSidInfo keeps room 1207.
        Session.init(context, false, Executors.newSingleThreadExecutor(), new GuestReservation("R-0000"));
        await("created true");
        await("unavailable");
        assertEquals("1207", GuestSidInfo.getInstance().roomNo);
    }
}
