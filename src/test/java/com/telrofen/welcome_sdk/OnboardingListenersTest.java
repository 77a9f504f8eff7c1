/*
 * Checks that OnboardingListenerRelay and OnboardingListenerForwarder pass every onboarding
 * callback, with its arguments, to a wrapped listener, and that they dispose the three
 * CompositeDisposable holders they are given. RecordingListener turns each call into a string in a
 * shared list, so order and arguments are compared as one list. drive issues one fixed callback
 * sequence, and OnboardingExample reuses it. Before each test, reflection writes the static
 * lastState and nextState fields of both classes back to 0 and 1.
 */
package com.telrofen.welcome_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telrofen.welcome_sdk.data.Event;
import com.telrofen.welcome_sdk.results.InterviewEventResult;

import io.reactivex.disposables.CompositeDisposable;

import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class OnboardingListenersTest {
    /**
     * The recording listener appends to this list and the assertions read it back, so its order is
     * the order of the calls.
     */
    final List<String> calls = new ArrayList<>();
    final IncodeWelcome.OnboardingListener listener = new RecordingListener(calls);
    /**
     * Each disposable is passed wrapped in a one-element array, and each test ends by checking
     * that all three were disposed.
     */
    final CompositeDisposable success = new CompositeDisposable();
    final CompositeDisposable error = new CompositeDisposable();
    final CompositeDisposable cancel = new CompositeDisposable();

    // The branch counters are static: each test starts from their initial values.
    @Before
    public void resetCounters() throws Exception {
        // Each class is reset in turn; both classes must declare both fields, or getDeclaredField
        // throws NoSuchFieldException.
        for (Class<?> type : new Class<?>[]{OnboardingListenerRelay.class, OnboardingListenerForwarder.class}) {
            for (int value = 0; value < 2; value++) {
                // The loop variable picks the field and is also the value written, so lastState
                // gets 0 and nextState gets 1.
                Field field = type.getDeclaredField(value == 0 ? "lastState" : "nextState");
                field.setAccessible(true);
                // A null target is accepted only because the fields are static; for an instance
                // field setInt would throw NullPointerException.
                field.setInt(null, value);
            }
        }
    }

    /**
     * Issues every callback except onIntroCompleted, once each, in a fixed order. The expected
     * lists in both tests mirror this order, so a call added here needs its string added there.
     */
    static void drive(IncodeWelcome.OnboardingListener relay) {
        relay.onOnboardingSessionCreated("session", "token", "region");
        relay.onSuccess();
        relay.onError(new IllegalStateException("failed"));
        relay.onUserCancelled();
        relay.onOnboardingSectionCompleted("ID");
        HashMap<String, Object> data = new HashMap<>();
        // A one-entry map, so RecordingListener records it as "onEvent {step=2}".
        data.put("step", 2);
        relay.onEvent(new Event(), data);
        relay.onEvent(new InterviewEventResult());
    }

    @Test
    public void relayPassesEveryCallbackWithItsArguments() {
        // Live disposables go in here, so their disposed state after the calls can be checked.
        OnboardingListenerRelay relay = new OnboardingListenerRelay(null, listener,
                new CompositeDisposable[]{success}, new CompositeDisposable[]{error}, new CompositeDisposable[]{cancel});
        // Only the relay test sends onIntroCompleted, which drive leaves out; that is why only
        // this expected list starts with it.
        relay.onIntroCompleted();
        drive(relay);
        assertEquals(Arrays.asList("onIntroCompleted", "onOnboardingSessionCreated session token region",
                "onSuccess", "onError failed", "onUserCancelled", "onOnboardingSectionCompleted ID",
                "onEvent {step=2}", "onEvent interview"), calls);
        assertTrue(success.isDisposed() && error.isDisposed() && cancel.isDisposed());
    }

    @Test
    public void forwarderPassesItsCallbacksWithTheSessionDetails() {
        // The forwarder gets just the drive sequence, so its expected list starts at session
        // creation.
        drive(new OnboardingListenerForwarder(null, listener,
                new CompositeDisposable[]{success}, new CompositeDisposable[]{error}, new CompositeDisposable[]{cancel}));
        assertEquals(Arrays.asList("onOnboardingSessionCreated session token region", "onSuccess", "onError failed",
                "onUserCancelled", "onOnboardingSectionCompleted ID", "onEvent {step=2}", "onEvent interview"), calls);
        assertTrue(success.isDisposed() && error.isDisposed() && cancel.isDisposed());
    }

    /**
     * Records each callback as its name followed by its arguments, separated by spaces. onError
     * keeps only the exception message, the map overload uses the map's toString, and the
     * interview overload records a fixed label.
     */
    static final class RecordingListener extends IncodeWelcome.OnboardingListener {
        final List<String> calls;

        RecordingListener(List<String> calls) {
            this.calls = calls;
        }

        @Override public void onIntroCompleted() { calls.add("onIntroCompleted"); }
        @Override public void onOnboardingSessionCreated(String a, String b, String c) { calls.add("onOnboardingSessionCreated " + a + " " + b + " " + c); }
        @Override public void onSuccess() { calls.add("onSuccess"); }
        @Override public void onError(Throwable error) { calls.add("onError " + error.getMessage()); }
        @Override public void onUserCancelled() { calls.add("onUserCancelled"); }
        @Override public void onOnboardingSectionCompleted(String section) { calls.add("onOnboardingSectionCompleted " + section); }
        @Override public void onEvent(Event event, HashMap<String, Object> data) { calls.add("onEvent " + data); }
        @Override public void onEvent(InterviewEventResult result) { calls.add("onEvent interview"); }
    }
}
