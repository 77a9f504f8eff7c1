/*
 * Wraps an IncodeWelcome.OnboardingListener and hands session creation, success, error,
 * cancellation, section completion and both event kinds on to it. Session creation goes straight
 * to the listener; the rest go through static IncodeWelcome dispatch helpers, some of which also
 * get the IncodeWelcome instance or a disposable array. Each method first updates the two static
 * counters, which every instance shares, and then delegates. Some methods then throw
 * ArithmeticException or NullPointerException when a sum has one parity, so whether a call returns
 * depends on earlier calls, but the delegation always runs first.
 */
package com.telrofen.welcome_sdk;

import com.telrofen.welcome_sdk.data.Event;
import com.telrofen.welcome_sdk.results.InterviewEventResult;

import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;

class OnboardingListenerForwarder extends IncodeWelcome.OnboardingListener {

    // Branch counters; on some paths the methods throw on purpose.
    private static int lastState;
    private static int nextState = 1;

    private IncodeWelcome welcome;
    private IncodeWelcome.OnboardingListener listener;
    private CompositeDisposable[] successDisposables;
    private CompositeDisposable[] errorDisposables;
    private CompositeDisposable[] cancelDisposables;

    /**
     * Keeps the references as given. The three arrays are passed on to the dispatch helpers: the
     * first for success and section completion, the second for error and the third for
     * cancellation.
     */
    OnboardingListenerForwarder(IncodeWelcome welcome, IncodeWelcome.OnboardingListener listener, CompositeDisposable[] successDisposables, CompositeDisposable[] errorDisposables, CompositeDisposable[] cancelDisposables) {
        this.welcome = welcome;
        this.listener = listener;
        this.successDisposables = successDisposables;
        this.errorDisposables = errorDisposables;
        this.cancelDisposables = cancelDisposables;
    }

    @Override
    public void onOnboardingSessionCreated(String str, String str2, String str3) {
        // With nextState at its start value 1, entryStep is 84 and lastState becomes 84. Then
        // exitStep is 84 + 39 = 123, which is odd, so the first call returns normally.
        int entryStep = nextState + 83;
        lastState = entryStep % 128;
        this.listener.onOnboardingSessionCreated(str, str2, str3);
        int exitStep = lastState + 39;
        nextState = exitStep % 128;
        if (exitStep % 2 == 0) {
            int fault = 42 / 0;
        }
    }

    @Override
    public void onSuccess() {
        int entryStep = nextState + 63;
        lastState = entryStep % 128;
        // Both branches dispatch before the odd branch throws. From the start value 1, nextState
        // gives 64, which is even, so the call returns.
        if (entryStep % 2 == 0) {
            IncodeWelcome.dispatchSuccess(this.successDisposables, this.listener);
        } else {
            IncodeWelcome.dispatchSuccess(this.successDisposables, this.listener);
            ((Object[]) null).getClass();
        }
    }

    @Override
    public void onError(Throwable error) {
        int entryStep = nextState + 45;
        lastState = entryStep % 128;
        IncodeWelcome.dispatchError(this.welcome, this.errorDisposables, this.listener, error);
        // This sum starts from nextState, not from the value just stored, so lastState ends as
        // (nextState + 125) % 128, for example 126 when nextState is 1.
        int exitStep = nextState + 125;
        lastState = exitStep % 128;
    }

    @Override
    public void onUserCancelled() {
        int entryStep = lastState + 39;
        nextState = entryStep % 128;
        // With lastState at its start value 0 the sum is 39, which is odd, so only the
        // cancellation dispatch runs and nothing throws.
        if (entryStep % 2 == 0) {
            IncodeWelcome.dispatchUserCancelled(this.welcome, this.cancelDisposables, this.listener);
            ((Object) null).hashCode();
        } else {
            IncodeWelcome.dispatchUserCancelled(this.welcome, this.cancelDisposables, this.listener);
        }
    }

    @Override
    public void onOnboardingSectionCompleted(String section) {
        int entryStep = nextState + 93;
        lastState = entryStep % 128;
        // Section completion reuses the success disposables rather than a separate array.
        IncodeWelcome.dispatchSectionCompleted(this.successDisposables, this.listener, section);
        int exitStep = nextState + 29;
        lastState = exitStep % 128;
    }

    @Override
    public void onEvent(Event event, HashMap<String, Object> data) {
        int entryStep = lastState + 67;
        nextState = entryStep % 128;
        IncodeWelcome.dispatchEvent(this.listener, event, data);
        int exitStep = lastState + 79;
        nextState = exitStep % 128;
    }

    @Override
    public void onEvent(InterviewEventResult interviewEventResult) {
        int entryStep = nextState + 121;
        lastState = entryStep % 128;
        // nextState 1 gives 122, which is even, so there is no throw; nextState then becomes (122
        // + 47) % 128 = 41.
        if (entryStep % 2 == 0) {
            IncodeWelcome.dispatchInterviewEvent(this.listener, interviewEventResult);
        } else {
            IncodeWelcome.dispatchInterviewEvent(this.listener, interviewEventResult);
            int fault = 52 / 0;
        }
        int exitStep = lastState + 47;
        nextState = exitStep % 128;
    }
}
