/*
 * Drives PrepareLibsActivity under Robolectric against a local LibraryServer that serves a
 * per-test temporary folder, covering success, network error and retry. Before each test a fresh
 * server is started and the SDK re-initialised with its URL, then the prepare-libs bus is
 * subscribed, so results holds only that test's codes. Whether the zip is in the served folder
 * decides the outcome: with the server up but no file the screen reports a loading error, and with
 * the server stopped it reports a network error. await runs queued main-looper work while polling,
 * so background work and its posts to the UI both progress.
 */
package com.telrofen.welcome_sdk.ui.prepare_libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.telrofen.welcome_sdk.IncodeWelcome;
import com.telrofen.welcome_sdk.R;
import com.telrofen.welcome_sdk.results.ResultCode;

import onboarding.LibraryServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PrepareLibsActivityTest {
    @Rule
    public final TemporaryFolder served = new TemporaryFolder();
    private final List<ResultCode> results = new ArrayList<>();
    private LibraryServer server;

    @Before
    public void startServer() throws Exception {
        // The folder is empty at first; only tests that call serveLibraries have anything to
        // download.
        server = LibraryServer.start(served.getRoot().toPath());
        IncodeWelcome.init(RuntimeEnvironment.getApplication(), server.url());
        IncodeWelcome.getInstance().getPrepareLibsBus().subscribe(results::add);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Polls up to 1000 times, 10 ms apart (about 10 s plus idling time). Each round runs queued
     * main-looper tasks so work posted to the main thread can finish; if the condition still
     * fails, assertTrue fails the test.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private void serveLibraries() throws Exception {
        // 200,000 zero bytes; readyLibrariesPostSuccessAndFinish compares the downloaded file's
        // length with this same number.
        Files.write(served.getRoot().toPath().resolve("face_recognition_libs.zip"), new byte[200_000]);
    }

    @Test
    public void readyLibrariesPostSuccessAndFinish() throws Exception {
        serveLibraries();
        PrepareLibsActivity activity = Robolectric.setupActivity(PrepareLibsActivity.class);
        // Waits for a bus result rather than for the activity, since the result is posted
        // asynchronously.
        await(() -> !results.isEmpty());
        assertEquals(ResultCode.SUCCESS, results.get(0));
        assertTrue(activity.isFinishing());
        // progress replaced the preparing text (with the obfuscated format, which stays encoded)
        assertNotEquals(activity.getString(R.string.onboard_sdk_download_preparing),
                ((TextView) activity.findViewById(R.id.progress_text)).getText().toString());
        // The library lands under the app's files directory in dlc, at its full served size.
        assertEquals(200_000, new File(activity.getFilesDir(), "dlc/face_recognition_libs.zip").length());
    }

    @Test
    public void noNetworkShowsTheErrorAndExitAsksFirst() throws Exception {
        // Stopping the server before the screen starts makes every request fail to connect, which
        // selects the network message rather than the loading one.
        server.stop();
        PrepareLibsActivity activity = Robolectric.setupActivity(PrepareLibsActivity.class);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(activity.getString(R.string.onboard_sdk_download_error_network),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.retry_button).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
        // Back only asks for confirmation, so nothing is posted to the bus yet.
        activity.onBackPressed();
        assertTrue(results.isEmpty());
        // The latest dialog is now the exit confirmation; its positive button posts
        // USER_CANCELLED, and the looper idle delivers it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ResultCode.USER_CANCELLED, results.get(0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void retryDownloadsWhatFailedBefore() throws Exception {
        // The server is running but nothing has been served, so the first attempt fails with the
        // loading message.
        PrepareLibsActivity activity = Robolectric.setupActivity(PrepareLibsActivity.class);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.onboard_sdk_download_error_loading), shadowOf(dialog).getMessage().toString());
        // Dismisses the error dialog before the retry.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The file is written before the retry click, so the second attempt finds it.
        serveLibraries();
        activity.findViewById(R.id.retry_button).performClick();
        // The retry button is hidden as soon as it is clicked, before the download finishes.
        assertEquals(View.GONE, activity.findViewById(R.id.retry_button).getVisibility());
        await(() -> !results.isEmpty());
        assertEquals(ResultCode.SUCCESS, results.get(0));
    }
}
