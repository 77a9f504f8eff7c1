package com.telrofen.welcome_sdk;

import com.telrofen.welcome_sdk.data.Event;
import com.telrofen.welcome_sdk.results.InterviewEventResult;

import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;

/**
 * Hands each onboarding callback to the wrapped listener. Success, error, cancel and section
 * callbacks go through IncodeWelcome helpers together with the matching disposable array.
 */
class OnboardingListenerForwarder extends IncodeWelcome.OnboardingListener {

    // Branch counters; on some paths the methods throw on purpose.
    private static int lastState;
    /**
     * Both counters are static, so all instances share them and the branch taken depends on every
     * earlier call. Each update keeps them in 0..127 through % 128.
     */
    private static int nextState = 1;

    private IncodeWelcome welcome;
    private IncodeWelcome.OnboardingListener listener;
    private CompositeDisposable[] successDisposables;
    private CompositeDisposable[] errorDisposables;
    private CompositeDisposable[] cancelDisposables;

    /**
     * The three arrays are stored by reference, not copied, so the caller and this object share
     * the same elements.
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
        // With nextState at its start value 1, z is 84 and lastState becomes 84. Then z2 is 84 +
        // 39 = 123, which is odd, so the first call returns normally.
        int z = nextState + 83;
        lastState = z % 128;
        int i = z % 2;
        this.listener.onOnboardingSessionCreated(str, str2, str3);
        int z2 = lastState + 39;
        nextState = z2 % 128;
        if (z2 % 2 == 0) {
            try {
                int i2 = 42 / 0;
            } catch (Throwable th) {
                throw th;
            }
        }
    }

    @Override
    public void onSuccess() {
        int z = nextState + 63;
        lastState = z % 128;
        if (z % 2 == 0) {
            IncodeWelcome.dispatchSuccess(this.successDisposables, this.listener);
        } else {
            IncodeWelcome.dispatchSuccess(this.successDisposables, this.listener);
            ((Object[]) null).getClass();
        }
    }

    @Override
    public void onError(Throwable error) {
        int z = nextState + 45;
        lastState = z % 128;
        int i = z % 2;
        // Only the error and cancel paths pass welcome; the success and section paths pass just
        // the disposables and the listener.
        IncodeWelcome.dispatchError(this.welcome, this.errorDisposables, this.listener, error);
        int z2 = nextState + 125;
        lastState = z2 % 128;
        int i2 = z2 % 2;
    }

    @Override
    public void onUserCancelled() {
        int z = lastState + 39;
        nextState = z % 128;
        if (z % 2 == 0) {
            IncodeWelcome.dispatchUserCancelled(this.welcome, this.cancelDisposables, this.listener);
            ((Object) null).hashCode();
        } else {
            IncodeWelcome.dispatchUserCancelled(this.welcome, this.cancelDisposables, this.listener);
        }
    }

    @Override
    public void onOnboardingSectionCompleted(String section) {
        int z = nextState + 93;
        lastState = z % 128;
        int i = z % 2;
        // Section completion reuses the success disposables rather than a separate array.
        IncodeWelcome.dispatchSectionCompleted(this.successDisposables, this.listener, section);
        int z2 = nextState + 29;
        lastState = z2 % 128;
        int i2 = z2 % 2;
    }

    @Override
    public void onEvent(Event event, HashMap<String, Object> data) {
        int z = lastState + 67;
        nextState = z % 128;
        int i = z % 2;
        IncodeWelcome.dispatchEvent(this.listener, event, data);
        int z2 = lastState + 79;
        nextState = z2 % 128;
        int i2 = z2 % 2;
    }

    @Override
    public void onEvent(InterviewEventResult interviewEventResult) {
        int z = nextState + 121;
        lastState = z % 128;
        if (z % 2 == 0) {
            IncodeWelcome.dispatchInterviewEvent(this.listener, interviewEventResult);
        } else {
            IncodeWelcome.dispatchInterviewEvent(this.listener, interviewEventResult);
            try {
                int i2 = 52 / 0;
            } catch (Throwable th) {
                throw th;
            }
        }
        int z2 = lastState + 47;
        nextState = z2 % 128;
        int i = z2 % 2;
    }
}
