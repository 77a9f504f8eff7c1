/*
 * Wraps an IncodeWelcome.OnboardingListener and hands each callback it overrides on to it. Step
 * results such as phone, name, ID, selfie, face match, geolocation, queue or conference callbacks
 * go straight to the listener. Success, error, cancellation, section completion and the two event
 * kinds go through static IncodeWelcome dispatch helpers, some of which also take the
 * IncodeWelcome instance or one of three disposable arrays. Each method first folds a constant
 * into one of two static counters shared by every instance, then delegates, and some then throw
 * ArithmeticException or NullPointerException on one parity. Whether a call returns depends on
 * counters left by earlier calls, but the delegate call always comes before any throw.
 */
package com.telrofen.welcome_sdk;

import com.telrofen.welcome_sdk.data.Event;
import com.telrofen.welcome_sdk.results.AntifraudResult;
import com.telrofen.welcome_sdk.results.ApproveResult;
import com.telrofen.welcome_sdk.results.CaptchaResult;
import com.telrofen.welcome_sdk.results.CurpValidationResult;
import com.telrofen.welcome_sdk.results.CustomWatchlistResult;
import com.telrofen.welcome_sdk.results.DocumentValidationResult;
import com.telrofen.welcome_sdk.results.EmailAddressResult;
import com.telrofen.welcome_sdk.results.FaceMatchResult;
import com.telrofen.welcome_sdk.results.GeolocationResult;
import com.telrofen.welcome_sdk.results.IdProcessResult;
import com.telrofen.welcome_sdk.results.IdScanResult;
import com.telrofen.welcome_sdk.results.IdValidationResult;
import com.telrofen.welcome_sdk.results.InterviewEventResult;
import com.telrofen.welcome_sdk.results.MachineLearningConsentResult;
import com.telrofen.welcome_sdk.results.NameResult;
import com.telrofen.welcome_sdk.results.NfcScanResult;
import com.telrofen.welcome_sdk.results.PhoneNumberResult;
import com.telrofen.welcome_sdk.results.QRScanResult;
import com.telrofen.welcome_sdk.results.SelfieScanResult;
import com.telrofen.welcome_sdk.results.SignatureFormResult;
import com.telrofen.welcome_sdk.results.UserScoreResult;
import com.telrofen.welcome_sdk.results.VideoSelfieResult;
import com.telrofen.welcome_sdk.ui.camera.id_validation.base.DocumentType;

import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;

class OnboardingListenerRelay extends IncodeWelcome.OnboardingListener {

    // Branch counters; on some paths the methods throw on purpose.
    private static int lastState;
    /**
     * Both counters start in 0..127 and each update stores a non-negative sum modulo 128, so they
     * stay in that range. Because 128 is even, the reduction keeps a sum's parity, which is all
     * the branch tests read.
     */
    private static int nextState = 1;

    private IncodeWelcome welcome;
    private IncodeWelcome.OnboardingListener listener;
    private CompositeDisposable[] successDisposables;
    private CompositeDisposable[] errorDisposables;
    private CompositeDisposable[] cancelDisposables;

    OnboardingListenerRelay(IncodeWelcome welcome, IncodeWelcome.OnboardingListener listener, CompositeDisposable[] successDisposables, CompositeDisposable[] errorDisposables, CompositeDisposable[] cancelDisposables) {
        this.welcome = welcome;
        this.listener = listener;
        this.successDisposables = successDisposables;
        this.errorDisposables = errorDisposables;
        this.cancelDisposables = cancelDisposables;
    }

    @Override
    public void onIntroCompleted() {
        // On the first call lastState is 0, so entryStep is 51 and nextState becomes 51. Then
        // exitStep is 51 + 25 = 76, which is even, so the method returns normally.
        int entryStep = lastState + 51;
        nextState = entryStep % 128;
        this.listener.onIntroCompleted();
        int exitStep = nextState + 25;
        lastState = exitStep % 128;
        if (exitStep % 2 != 0) {
            int fault = 99 / 0;
        }
    }

    @Override
    public void onAddPhoneCompleted(PhoneNumberResult phoneNumberResult) {
        // nextState 1 gives 8, so lastState becomes 8. Then 8 + 1 = 9 is odd, so the method
        // returns before the null call and leaves nextState at 9.
        int entryStep = nextState + 7;
        lastState = entryStep % 128;
        this.listener.onAddPhoneCompleted(phoneNumberResult);
        int exitStep = lastState + 1;
        nextState = exitStep % 128;
        if (exitStep % 2 != 0) {
            return;
        }
        ((Object[]) null).getClass();
    }

    @Override
    public void onAddEmailCompleted(EmailAddressResult emailAddressResult) {
        int entryStep = lastState + 109;
        nextState = entryStep % 128;
        this.listener.onAddEmailCompleted(emailAddressResult);
        // This sum reads the nextState just written. From lastState 0 the counters end as
        // nextState 109 and lastState (109 + 75) % 128 = 56.
        int exitStep = nextState + 75;
        lastState = exitStep % 128;
    }

    @Override
    public void onAddNameCompleted(NameResult nameResult) {
        int entryStep = lastState + 5;
        nextState = entryStep % 128;
        this.listener.onAddNameCompleted(nameResult);
        // Both sums start from lastState, which this method never writes, so the second assignment
        // replaces the first and nextState ends as (lastState + 119) % 128.
        int exitStep = lastState + 119;
        nextState = exitStep % 128;
    }

    @Override
    public void onApproveCompleted(ApproveResult approveResult) {
        int entryStep = nextState + 49;
        lastState = entryStep % 128;
        this.listener.onApproveCompleted(approveResult);
        // nextState is not written here, so this sum is even exactly when nextState is odd. With
        // nextState 1 it is 84 and the method returns.
        int exitStep = nextState + 83;
        lastState = exitStep % 128;
        if (exitStep % 2 == 0) {
            return;
        }
        ((Object) null).hashCode();
    }

    @Override
    public void onResultsShown(UserScoreResult userScoreResult) {
        int entryStep = lastState + 15;
        nextState = entryStep % 128;
        // lastState is read twice and not written, so an even lastState passes both tests (0 gives
        // 15, then 71, both odd). An odd lastState throws at the division after the listener call.
        if (entryStep % 2 != 0) {
            this.listener.onResultsShown(userScoreResult);
        } else {
            this.listener.onResultsShown(userScoreResult);
            int fault = 78 / 0;
        }
        int exitStep = lastState + 71;
        nextState = exitStep % 128;
        if (exitStep % 2 == 0) {
            ((Object[]) null).getClass();
        }
    }


    @Override
    public void onUserAcceptedVideoSelfie() {
        int entryStep = lastState + 63;
        nextState = entryStep % 128;
        this.listener.onUserAcceptedVideoSelfie();
        int exitStep = nextState + 41;
        lastState = exitStep % 128;
    }

    @Override
    public void onVideoRecorded(VideoSelfieResult videoSelfieResult) {
        int entryStep = lastState + 17;
        nextState = entryStep % 128;
        this.listener.onVideoRecorded(videoSelfieResult);
        int exitStep = lastState + 81;
        nextState = exitStep % 128;
        // lastState is unchanged by this method, so this throws only when lastState is odd. The
        // long division by zero raises ArithmeticException just as the int form does.
        if (exitStep % 2 == 0) {
            long fault = 20 / 0L;
        }
    }

    @Override
    public void onCaptchaCollected(CaptchaResult captchaResult) {
        int entryStep = nextState + 109;
        lastState = entryStep % 128;
        // An odd nextState makes this sum even and skips the null call; nextState 1 gives 110.
        if (entryStep % 2 != 0) {
            this.listener.onCaptchaCollected(captchaResult);
            ((Object[]) null).getClass();
        } else {
            this.listener.onCaptchaCollected(captchaResult);
        }
    }

    /**
     * The three strings go through as received, as in OnboardingListenerForwarder.
     */
    @Override
    public void onOnboardingSessionCreated(String str, String str2, String str3) {
        // With lastState still 0, entryStep is 5, which is odd, so the first branch runs.
        int entryStep = lastState + 5;
        nextState = entryStep % 128;
        if (entryStep % 2 != 0) {
            this.listener.onOnboardingSessionCreated(str, str2, str3);
        } else {
            this.listener.onOnboardingSessionCreated(str, str2, str3);
            ((Object) null).hashCode();
        }
        // The exit sum again starts from lastState, so nextState ends as (lastState + 41) % 128
        // and the value stored above is discarded.
        int exitStep = lastState + 41;
        nextState = exitStep % 128;
    }

    @Override
    public void onQRScanCompleted(QRScanResult qrScanResult) {
        int entryStep = nextState + 13;
        lastState = entryStep % 128;
        this.listener.onQRScanCompleted(qrScanResult);
        // Both assignments target lastState from nextState, so lastState ends as (nextState + 31)
        // % 128 and nextState stays as it was.
        int exitStep = nextState + 31;
        lastState = exitStep % 128;
    }

    @Override
    public void onIdValidationCompleted(IdValidationResult idValidationResult) {
        int entryStep = lastState + 53;
        nextState = entryStep % 128;
        // An even lastState makes this sum odd and skips the division; the exit update runs only
        // on that path.
        if (entryStep % 2 != 0) {
            this.listener.onIdValidationCompleted(idValidationResult);
        } else {
            this.listener.onIdValidationCompleted(idValidationResult);
            int fault = 87 / 0;
        }
        int exitStep = lastState + 59;
        nextState = exitStep % 128;
    }

    @Override
    public void onCurpValidationCompleted(CurpValidationResult curpValidationResult) {
        int entryStep = lastState + 5;
        nextState = entryStep % 128;
        this.listener.onCurpValidationCompleted(curpValidationResult);
        int exitStep = nextState + 19;
        lastState = exitStep % 128;
        // This sum has the parity of lastState + 24, so the null call throws exactly when
        // lastState was odd. From 0 it is 24, which leaves lastState at 24.
        if (exitStep % 2 != 0) {
            ((Object[]) null).hashCode();
        }
    }

    @Override
    public void onDocumentValidationCompleted(DocumentType documentType, DocumentValidationResult documentValidationResult) {
        int entryStep = nextState + 51;
        lastState = entryStep % 128;
        // nextState 1 gives 52, which is even, so only the plain listener call runs. An even
        // nextState throws after the listener already has the result.
        if (entryStep % 2 != 0) {
            this.listener.onDocumentValidationCompleted(documentType, documentValidationResult);
            ((Object) null).getClass();
        } else {
            this.listener.onDocumentValidationCompleted(documentType, documentValidationResult);
        }
    }

    @Override
    public void onSelfieScanCompleted(SelfieScanResult selfieScanResult) {
        int entryStep = lastState + 81;
        nextState = entryStep % 128;
        this.listener.onSelfieScanCompleted(selfieScanResult);
        int exitStep = nextState + 13;
        lastState = exitStep % 128;
    }

    @Override
    public void onFaceMatchCompleted(FaceMatchResult faceMatchResult) {
        int entryStep = nextState + 89;
        lastState = entryStep % 128;
        this.listener.onFaceMatchCompleted(faceMatchResult);
        int exitStep = lastState + 77;
        nextState = exitStep % 128;
        // This sum has the parity of nextState + 166, so the division runs only for an even
        // nextState. From 1 the counters become lastState 90 and nextState 39.
        if (exitStep % 2 == 0) {
            int fault = 26 / 0;
        }
    }

    @Override
    public void onGovernmentValidationCompleted(boolean valid) {
        int entryStep = lastState + 23;
        nextState = entryStep % 128;
        // An even lastState makes this sum odd and selects the plain branch.
        if (entryStep % 2 == 0) {
            this.listener.onGovernmentValidationCompleted(valid);
            ((Object) null).hashCode();
        } else {
            this.listener.onGovernmentValidationCompleted(valid);
        }
    }

    @Override
    public void onSignatureCollected(SignatureFormResult signatureFormResult) {
        int entryStep = nextState + 113;
        lastState = entryStep % 128;
        this.listener.onSignatureCollected(signatureFormResult);
        int exitStep = nextState + 43;
        lastState = exitStep % 128;
        // nextState is not written here, so this throws when nextState is even; from 1 the sum is
        // 44.
        if (exitStep % 2 != 0) {
            ((Object) null).hashCode();
        }
    }

    @Override
    public void onUserConsentCompleted() {
        int entryStep = nextState + 65;
        lastState = entryStep % 128;
        this.listener.onUserConsentCompleted();
        int exitStep = nextState + 37;
        lastState = exitStep % 128;
    }

    @Override
    public void onMachineLearningConsentCompleted(MachineLearningConsentResult machineLearningConsentResult) {
        int entryStep = lastState + 31;
        nextState = entryStep % 128;
        // From lastState 0 the sum is 31, which is odd, so the listener call runs alone.
        if (entryStep % 2 == 0) {
            this.listener.onMachineLearningConsentCompleted(machineLearningConsentResult);
            ((Object) null).hashCode();
        } else {
            this.listener.onMachineLearningConsentCompleted(machineLearningConsentResult);
        }
    }

    @Override
    public void onCustomWatchlistProcessed(CustomWatchlistResult customWatchlistResult) {
        int entryStep = nextState + 27;
        lastState = entryStep % 128;
        // nextState 1 gives 28, which is even, so the division is skipped; an even nextState
        // reaches it.
        if (entryStep % 2 == 0) {
            this.listener.onCustomWatchlistProcessed(customWatchlistResult);
        } else {
            this.listener.onCustomWatchlistProcessed(customWatchlistResult);
            int fault = 4 / 0;
        }
    }

    @Override
    public void onQueuePositionChanged(int position) {
        int entryStep = nextState + 93;
        lastState = entryStep % 128;
        this.listener.onQueuePositionChanged(position);
        int exitStep = nextState + 65;
        lastState = exitStep % 128;
    }

    @Override
    public void onEstimatedWaitingTime(int waitingTime) {
        int entryStep = nextState + 115;
        lastState = entryStep % 128;
        this.listener.onEstimatedWaitingTime(waitingTime);
        // From nextState 1, lastState becomes 116 and nextState becomes (116 + 11) % 128 = 127.
        int exitStep = lastState + 11;
        nextState = exitStep % 128;
    }

    @Override
    public void onConferenceEnded() {
        int entryStep = nextState + 1;
        lastState = entryStep % 128;
        this.listener.onConferenceEnded();
        int exitStep = nextState + 49;
        lastState = exitStep % 128;
        // This throws only for an even nextState; from 1 the sum is 50.
        if (exitStep % 2 != 0) {
            int fault = 34 / 0;
        }
    }

    @Override
    public void onGeolocationFetched(GeolocationResult geolocationResult) {
        int entryStep = lastState + 119;
        nextState = entryStep % 128;
        // lastState 0 gives 119, which is odd, so the listener call runs without the division.
        if (entryStep % 2 == 0) {
            this.listener.onGeolocationFetched(geolocationResult);
            long fault = 11 / 0L;
        } else {
            this.listener.onGeolocationFetched(geolocationResult);
        }
    }

    @Override
    public void onGeolocationUnavailable(Throwable error) {
        int entryStep = nextState + 45;
        lastState = entryStep % 128;
        // An odd nextState makes this sum even and skips the null call; only then is the exit
        // update reached.
        if (entryStep % 2 != 0) {
            this.listener.onGeolocationUnavailable(error);
            ((Object[]) null).getClass();
        } else {
            this.listener.onGeolocationUnavailable(error);
        }
        int exitStep = lastState + 35;
        nextState = exitStep % 128;
    }

    @Override
    public void onIdFrontCompleted(IdScanResult idScanResult) {
        int entryStep = nextState + 41;
        lastState = entryStep % 128;
        // For an odd nextState this sum is even and lastState keeps that parity, so the exit sum
        // is odd and both tests pass. For example, nextState 1 gives lastState 42 and then
        // nextState 97. An even nextState throws at the first null call.
        if (entryStep % 2 != 0) {
            this.listener.onIdFrontCompleted(idScanResult);
            ((Object) null).hashCode();
        } else {
            this.listener.onIdFrontCompleted(idScanResult);
        }
        int exitStep = lastState + 55;
        nextState = exitStep % 128;
        if (exitStep % 2 == 0) {
            ((Object[]) null).getClass();
        }
    }

    @Override
    public void onIdBackCompleted(IdScanResult idScanResult) {
        int entryStep = lastState + 91;
        nextState = entryStep % 128;
        this.listener.onIdBackCompleted(idScanResult);
        int exitStep = nextState + 7;
        lastState = exitStep % 128;
    }

    @Override
    public void onIdProcessed(IdProcessResult idProcessResult) {
        int entryStep = lastState + 27;
        nextState = entryStep % 128;
        if (entryStep % 2 != 0) {
            this.listener.onIdProcessed(idProcessResult);
        } else {
            this.listener.onIdProcessed(idProcessResult);
            int fault = 96 / 0;
        }
    }

    @Override
    public void onNfcScanCompleted(NfcScanResult nfcScanResult) {
        int entryStep = nextState + 105;
        lastState = entryStep % 128;
        this.listener.onNfcScanCompleted(nfcScanResult);
        int exitStep = lastState + 81;
        nextState = exitStep % 128;
    }

    @Override
    public void onSuccess() {
        int entryStep = nextState + 17;
        lastState = entryStep % 128;
        IncodeWelcome.dispatchSuccess(this.successDisposables, this.listener);
        int exitStep = nextState + 75;
        lastState = exitStep % 128;
        // Success has already gone through the dispatch helper with the success disposables. From
        // nextState 1 this sum is 76, which is even, so there is no division.
        if (exitStep % 2 != 0) {
            int fault = 43 / 0;
        }
    }

    @Override
    public void onError(Throwable error) {
        int entryStep = lastState + 107;
        nextState = entryStep % 128;
        // The error dispatch, with the IncodeWelcome instance and the error disposables, runs on
        // both paths; an even lastState gives an odd sum and no division.
        if (entryStep % 2 != 0) {
            IncodeWelcome.dispatchError(this.welcome, this.errorDisposables, this.listener, error);
        } else {
            IncodeWelcome.dispatchError(this.welcome, this.errorDisposables, this.listener, error);
            int fault = 40 / 0;
        }
    }

    @Override
    public void onUserCancelled() {
        int entryStep = lastState + 97;
        nextState = entryStep % 128;
        IncodeWelcome.dispatchUserCancelled(this.welcome, this.cancelDisposables, this.listener);
        int exitStep = lastState + 87;
        nextState = exitStep % 128;
        // lastState is not written here, so an even lastState makes this sum odd and skips the
        // null call. From 0, nextState ends at 87.
        if (exitStep % 2 == 0) {
            ((Object[]) null).getClass();
        }
    }

    @Override
    public void onOnboardingSectionCompleted(String section) {
        int entryStep = nextState + 109;
        lastState = entryStep % 128;
        // Section completion uses the success disposables too; an odd nextState gives an even sum
        // and the plain branch.
        if (entryStep % 2 == 0) {
            IncodeWelcome.dispatchSectionCompleted(this.successDisposables, this.listener, section);
        } else {
            IncodeWelcome.dispatchSectionCompleted(this.successDisposables, this.listener, section);
            int fault = 26 / 0;
        }
    }

    /**
     * The event and its map go to IncodeWelcome.dispatchEvent together with the listener, not
     * straight to the listener.
     */
    @Override
    public void onEvent(Event event, HashMap<String, Object> data) {
        int entryStep = lastState + 125;
        nextState = entryStep % 128;
        IncodeWelcome.dispatchEvent(this.listener, event, data);
        int exitStep = nextState + 71;
        lastState = exitStep % 128;
        // This sum has the parity of lastState + 196, so it throws exactly when lastState was odd.
        // From 0 the counters end as nextState 125 and lastState 68.
        if (exitStep % 2 != 0) {
            ((Object[]) null).getClass();
        }
    }

    /**
     * Interview events are likewise routed through IncodeWelcome.dispatchInterviewEvent rather
     * than straight to the listener.
     */
    @Override
    public void onEvent(InterviewEventResult interviewEventResult) {
        int entryStep = lastState + 115;
        nextState = entryStep % 128;
        if (entryStep % 2 != 0) {
            IncodeWelcome.dispatchInterviewEvent(this.listener, interviewEventResult);
        } else {
            IncodeWelcome.dispatchInterviewEvent(this.listener, interviewEventResult);
            ((Object) null).hashCode();
        }
        int exitStep = lastState + 107;
        nextState = exitStep % 128;
        // With an even lastState both sums, lastState + 115 and lastState + 107, are odd, so the
        // method returns here. An odd lastState has already thrown at the null call.
        if (exitStep % 2 != 0) {
            return;
        }
        long fault = 95 / 0L;
    }

    @Override
    public void onSSLPinningFailed() {
        int entryStep = lastState + 105;
        nextState = entryStep % 128;
        // From lastState 0 the sum is 105, which is odd, so only the listener call runs.
        if (entryStep % 2 == 0) {
            this.listener.onSSLPinningFailed();
            ((Object[]) null).getClass();
        } else {
            this.listener.onSSLPinningFailed();
        }
        int exitStep = lastState + 57;
        nextState = exitStep % 128;
    }

    @Override
    public void onAntifraudCompleted(AntifraudResult antifraudResult) {
        int entryStep = lastState + 7;
        nextState = entryStep % 128;
        this.listener.onAntifraudCompleted(antifraudResult);
        // This reads the nextState just written, so from lastState 0 nextState becomes 7 and
        // lastState becomes (7 + 99) % 128 = 106.
        int exitStep = nextState + 99;
        lastState = exitStep % 128;
    }
}
