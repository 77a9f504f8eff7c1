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

/**
 * Forwards each onboarding callback to the wrapped listener with its arguments unchanged,
 * including the session identifiers. Success, error, cancel and section callbacks go through
 * IncodeWelcome helpers with the matching disposable array.
 */
class OnboardingListenerRelay extends IncodeWelcome.OnboardingListener {

    // Branch counters; on some paths the methods throw on purpose.
    private static int lastState;
    /**
     * Shared by all instances and kept in 0..127 by % 128. lastState starts at 0 and nextState at
     * 1, so the branch taken depends on the call history of every instance.
     */
    private static int nextState = 1;

    private IncodeWelcome welcome;
    private IncodeWelcome.OnboardingListener listener;
    private CompositeDisposable[] successDisposables;
    private CompositeDisposable[] errorDisposables;
    private CompositeDisposable[] cancelDisposables;

    /**
     * The arrays are stored by reference, not copied, so elements the caller sets later are seen
     * here.
     */
    OnboardingListenerRelay(IncodeWelcome welcome, IncodeWelcome.OnboardingListener listener, CompositeDisposable[] successDisposables, CompositeDisposable[] errorDisposables, CompositeDisposable[] cancelDisposables) {
        this.welcome = welcome;
        this.listener = listener;
        this.successDisposables = successDisposables;
        this.errorDisposables = errorDisposables;
        this.cancelDisposables = cancelDisposables;
    }

    @Override
    public void onIntroCompleted() {
        // On the first call lastState is 0, so i is 51 and nextState becomes 51. Then i3 is 51 +
        // 25 = 76, which is even, so the method returns normally.
        int i = lastState + 51;
        nextState = i % 128;
        // In every method the listener is called before any step that throws, so it is notified on
        // every path. Moving such a step ahead of the call would drop the notification on that
        // path.
        this.listener.onIntroCompleted();
        int i3 = nextState + 25;
        lastState = i3 % 128;
        if (i3 % 2 != 0) {
            try {
                int i4 = 99 / 0;
            } catch (Throwable th) {
                throw th;
            }
        }
    }

    @Override
    public void onAddPhoneCompleted(PhoneNumberResult phoneNumberResult) {
        int i = nextState + 7;
        lastState = i % 128;
        this.listener.onAddPhoneCompleted(phoneNumberResult);
        int i3 = lastState + 1;
        nextState = i3 % 128;
        if (i3 % 2 != 0) {
            return;
        }
        ((Object[]) null).getClass();
    }

    @Override
    public void onAddEmailCompleted(EmailAddressResult emailAddressResult) {
        int i = lastState + 109;
        nextState = i % 128;
        this.listener.onAddEmailCompleted(emailAddressResult);
        int i3 = nextState + 75;
        lastState = i3 % 128;
    }

    @Override
    public void onAddNameCompleted(NameResult nameResult) {
        int i = lastState + 5;
        nextState = i % 128;
        this.listener.onAddNameCompleted(nameResult);
        int i3 = lastState + 119;
        nextState = i3 % 128;
    }

    @Override
    public void onApproveCompleted(ApproveResult approveResult) {
        int i = nextState + 49;
        lastState = i % 128;
        this.listener.onApproveCompleted(approveResult);
        int i3 = nextState + 83;
        lastState = i3 % 128;
        if (i3 % 2 == 0) {
            return;
        }
        ((Object) null).hashCode();
    }

    @Override
    public void onResultsShown(UserScoreResult userScoreResult) {
        int i = lastState + 15;
        nextState = i % 128;
        // Both branches make the same listener call; the counter only decides what runs after it.
        if (i % 2 != 0) {
            this.listener.onResultsShown(userScoreResult);
        } else {
            this.listener.onResultsShown(userScoreResult);
            int i3 = 78 / 0;
        }
        int i4 = lastState + 71;
        nextState = i4 % 128;
        if (i4 % 2 == 0) {
            ((Object[]) null).getClass();
        }
    }


    @Override
    public void onUserAcceptedVideoSelfie() {
        int i = lastState + 63;
        nextState = i % 128;
        this.listener.onUserAcceptedVideoSelfie();
        int i3 = nextState + 41;
        lastState = i3 % 128;
    }

    @Override
    public void onVideoRecorded(VideoSelfieResult videoSelfieResult) {
        int i = lastState + 17;
        nextState = i % 128;
        this.listener.onVideoRecorded(videoSelfieResult);
        int i3 = lastState + 81;
        nextState = i3 % 128;
        if (i3 % 2 == 0) {
            long j = (long) 20;
            try {
                long j2 = j / ((long) 0);
            } catch (Throwable th) {
                throw th;
            }
        }
    }

    @Override
    public void onCaptchaCollected(CaptchaResult captchaResult) {
        int i = nextState + 109;
        lastState = i % 128;
        if (i % 2 != 0) {
            this.listener.onCaptchaCollected(captchaResult);
            ((Object[]) null).getClass();
        } else {
            this.listener.onCaptchaCollected(captchaResult);
        }
    }

    /**
     * The three strings go through as received, whereas OnboardingListenerForwarder sends nulls in
     * their place.
     */
    @Override
    public void onOnboardingSessionCreated(String str, String str2, String str3) {
        // With lastState still 0, i is 5, which is odd, so the first branch runs.
        int i = lastState + 5;
        nextState = i % 128;
        if (i % 2 != 0) {
            this.listener.onOnboardingSessionCreated(str, str2, str3);
        } else {
            this.listener.onOnboardingSessionCreated(str, str2, str3);
            ((Object) null).hashCode();
        }
        int i3 = lastState + 41;
        nextState = i3 % 128;
    }

    @Override
    public void onQRScanCompleted(QRScanResult qrScanResult) {
        int i = nextState + 13;
        lastState = i % 128;
        this.listener.onQRScanCompleted(qrScanResult);
        int i3 = nextState + 31;
        lastState = i3 % 128;
    }

    @Override
    public void onIdValidationCompleted(IdValidationResult idValidationResult) {
        int i = lastState + 53;
        nextState = i % 128;
        if (i % 2 != 0) {
            this.listener.onIdValidationCompleted(idValidationResult);
        } else {
            this.listener.onIdValidationCompleted(idValidationResult);
            try {
                int i2 = 87 / 0;
            } catch (Throwable th) {
                throw th;
            }
        }
        int i3 = lastState + 59;
        nextState = i3 % 128;
    }

    @Override
    public void onCurpValidationCompleted(CurpValidationResult curpValidationResult) {
        int i = lastState + 5;
        nextState = i % 128;
        this.listener.onCurpValidationCompleted(curpValidationResult);
        int i3 = nextState + 19;
        lastState = i3 % 128;
        if (i3 % 2 != 0) {
            ((Object[]) null).hashCode();
        }
    }

    @Override
    public void onDocumentValidationCompleted(DocumentType documentType, DocumentValidationResult documentValidationResult) {
        int i = nextState + 51;
        lastState = i % 128;
        if (i % 2 != 0) {
            this.listener.onDocumentValidationCompleted(documentType, documentValidationResult);
            ((Object) null).getClass();
        } else {
            this.listener.onDocumentValidationCompleted(documentType, documentValidationResult);
        }
    }

    @Override
    public void onSelfieScanCompleted(SelfieScanResult selfieScanResult) {
        int i = lastState + 81;
        nextState = i % 128;
        this.listener.onSelfieScanCompleted(selfieScanResult);
        int i3 = nextState + 13;
        lastState = i3 % 128;
    }

    @Override
    public void onFaceMatchCompleted(FaceMatchResult faceMatchResult) {
        int i = nextState + 89;
        lastState = i % 128;
        this.listener.onFaceMatchCompleted(faceMatchResult);
        int i3 = lastState + 77;
        nextState = i3 % 128;
        if (i3 % 2 == 0) {
            try {
                int i4 = 26 / 0;
            } catch (Throwable th) {
                throw th;
            }
        }
    }

    @Override
    public void onGovernmentValidationCompleted(boolean valid) {
        int i = lastState + 23;
        nextState = i % 128;
        if (i % 2 == 0) {
            this.listener.onGovernmentValidationCompleted(valid);
            ((Object) null).hashCode();
        } else {
            this.listener.onGovernmentValidationCompleted(valid);
        }
    }

    @Override
    public void onSignatureCollected(SignatureFormResult signatureFormResult) {
        int i = nextState + 113;
        lastState = i % 128;
        this.listener.onSignatureCollected(signatureFormResult);
        int i3 = nextState + 43;
        lastState = i3 % 128;
        if (i3 % 2 != 0) {
            ((Object) null).hashCode();
        }
    }

    @Override
    public void onUserConsentCompleted() {
        int i = nextState + 65;
        lastState = i % 128;
        this.listener.onUserConsentCompleted();
        int i3 = nextState + 37;
        lastState = i3 % 128;
    }

    @Override
    public void onMachineLearningConsentCompleted(MachineLearningConsentResult machineLearningConsentResult) {
        int i = lastState + 31;
        nextState = i % 128;
        if (i % 2 == 0) {
            this.listener.onMachineLearningConsentCompleted(machineLearningConsentResult);
            ((Object) null).hashCode();
        } else {
            this.listener.onMachineLearningConsentCompleted(machineLearningConsentResult);
        }
    }

    @Override
    public void onCustomWatchlistProcessed(CustomWatchlistResult customWatchlistResult) {
        int i = nextState + 27;
        lastState = i % 128;
        if (i % 2 == 0) {
            this.listener.onCustomWatchlistProcessed(customWatchlistResult);
        } else {
            this.listener.onCustomWatchlistProcessed(customWatchlistResult);
            int i2 = 4 / 0;
        }
    }

    /**
     * The position is passed through with no range check, so zero or negative values reach the
     * listener as given.
     */
    @Override
    public void onQueuePositionChanged(int position) {
        int i2 = nextState + 93;
        lastState = i2 % 128;
        this.listener.onQueuePositionChanged(position);
        int i3 = nextState + 65;
        lastState = i3 % 128;
        int i4 = i3 % 2;
    }

    /**
     * The waiting time is passed through with no check or unit conversion.
     */
    @Override
    public void onEstimatedWaitingTime(int waitingTime) {
        int i2 = nextState + 115;
        lastState = i2 % 128;
        this.listener.onEstimatedWaitingTime(waitingTime);
        int i3 = lastState + 11;
        nextState = i3 % 128;
        int i4 = i3 % 2;
    }

    @Override
    public void onConferenceEnded() {
        int i = nextState + 1;
        lastState = i % 128;
        this.listener.onConferenceEnded();
        int i3 = nextState + 49;
        lastState = i3 % 128;
        if (i3 % 2 != 0) {
            try {
                int i4 = 34 / 0;
            } catch (Throwable th) {
                throw th;
            }
        }
    }

    @Override
    public void onGeolocationFetched(GeolocationResult geolocationResult) {
        int i = lastState + 119;
        nextState = i % 128;
        if (i % 2 == 0) {
            this.listener.onGeolocationFetched(geolocationResult);
            long j = (long) 11;
            try {
                long j2 = j / ((long) 0);
            } catch (Throwable th) {
                throw th;
            }
        } else {
            this.listener.onGeolocationFetched(geolocationResult);
        }
    }

    @Override
    public void onGeolocationUnavailable(Throwable error) {
        int i = nextState + 45;
        lastState = i % 128;
        if (i % 2 != 0) {
            this.listener.onGeolocationUnavailable(error);
            ((Object[]) null).getClass();
        } else {
            this.listener.onGeolocationUnavailable(error);
        }
        int i3 = lastState + 35;
        nextState = i3 % 128;
    }

    /**
     * Front and back scans share the IdScanResult type, so only the method that runs tells the
     * listener which side was scanned.
     */
    @Override
    public void onIdFrontCompleted(IdScanResult idScanResult) {
        int i = nextState + 41;
        lastState = i % 128;
        if (i % 2 != 0) {
            this.listener.onIdFrontCompleted(idScanResult);
            ((Object) null).hashCode();
        } else {
            this.listener.onIdFrontCompleted(idScanResult);
        }
        int i3 = lastState + 55;
        nextState = i3 % 128;
        if (i3 % 2 == 0) {
            ((Object[]) null).getClass();
        }
    }

    @Override
    public void onIdBackCompleted(IdScanResult idScanResult) {
        int i = lastState + 91;
        nextState = i % 128;
        this.listener.onIdBackCompleted(idScanResult);
        int i3 = nextState + 7;
        lastState = i3 % 128;
    }

    @Override
    public void onIdProcessed(IdProcessResult idProcessResult) {
        int i = lastState + 27;
        nextState = i % 128;
        if (i % 2 != 0) {
            this.listener.onIdProcessed(idProcessResult);
        } else {
            this.listener.onIdProcessed(idProcessResult);
            int i3 = 96 / 0;
        }
    }

    @Override
    public void onNfcScanCompleted(NfcScanResult nfcScanResult) {
        int i = nextState + 105;
        lastState = i % 128;
        this.listener.onNfcScanCompleted(nfcScanResult);
        int i3 = lastState + 81;
        nextState = i3 % 128;
    }

    /**
     * Success and section completion both use successDisposables. Error and cancel each use their
     * own array and also get welcome.
     */
    @Override
    public void onSuccess() {
        int i = nextState + 17;
        lastState = i % 128;
        IncodeWelcome.dispatchSuccess(this.successDisposables, this.listener);
        int i3 = nextState + 75;
        lastState = i3 % 128;
        if (i3 % 2 != 0) {
            int i4 = 43 / 0;
        }
    }

    /**
     * The throwable goes to the helper as received, together with welcome and the error
     * disposables.
     */
    @Override
    public void onError(Throwable error) {
        int i = lastState + 107;
        nextState = i % 128;
        if (i % 2 != 0) {
            IncodeWelcome.dispatchError(this.welcome, this.errorDisposables, this.listener, error);
        } else {
            IncodeWelcome.dispatchError(this.welcome, this.errorDisposables, this.listener, error);
            int i3 = 40 / 0;
        }
    }

    @Override
    public void onUserCancelled() {
        int i = lastState + 97;
        nextState = i % 128;
        IncodeWelcome.dispatchUserCancelled(this.welcome, this.cancelDisposables, this.listener);
        int i3 = lastState + 87;
        nextState = i3 % 128;
        if (i3 % 2 == 0) {
            ((Object[]) null).getClass();
        }
    }

    /**
     * Section completion shares the success disposables, as in onSuccess.
     */
    @Override
    public void onOnboardingSectionCompleted(String section) {
        int i = nextState + 109;
        lastState = i % 128;
        if (i % 2 == 0) {
            IncodeWelcome.dispatchSectionCompleted(this.successDisposables, this.listener, section);
        } else {
            IncodeWelcome.dispatchSectionCompleted(this.successDisposables, this.listener, section);
            try {
                int i3 = 26 / 0;
            } catch (Throwable th) {
                throw th;
            }
        }
    }

    /**
     * The event and its map go to IncodeWelcome.dispatchEvent together with the listener, not
     * straight to the listener.
     */
    @Override
    public void onEvent(Event event, HashMap<String, Object> data) {
        int i = lastState + 125;
        nextState = i % 128;
        IncodeWelcome.dispatchEvent(this.listener, event, data);
        int i3 = nextState + 71;
        lastState = i3 % 128;
        if (i3 % 2 != 0) {
            ((Object[]) null).getClass();
        }
    }

    /**
     * Interview events are likewise routed through IncodeWelcome.dispatchInterviewEvent rather
     * than straight to the listener.
     */
    @Override
    public void onEvent(InterviewEventResult interviewEventResult) {
        int i = lastState + 115;
        nextState = i % 128;
        if (i % 2 != 0) {
            IncodeWelcome.dispatchInterviewEvent(this.listener, interviewEventResult);
        } else {
            IncodeWelcome.dispatchInterviewEvent(this.listener, interviewEventResult);
            ((Object) null).hashCode();
        }
        int i3 = lastState + 107;
        nextState = i3 % 128;
        if (i3 % 2 != 0) {
            return;
        }
        long j = 95 / ((long) 0);
    }

    @Override
    public void onSSLPinningFailed() {
        int i = lastState + 105;
        nextState = i % 128;
        if (i % 2 == 0) {
            this.listener.onSSLPinningFailed();
            ((Object[]) null).getClass();
        } else {
            this.listener.onSSLPinningFailed();
        }
        int i3 = lastState + 57;
        nextState = i3 % 128;
    }

    @Override
    public void onAntifraudCompleted(AntifraudResult antifraudResult) {
        int i = lastState + 7;
        nextState = i % 128;
        this.listener.onAntifraudCompleted(antifraudResult);
        int i3 = nextState + 99;
        lastState = i3 % 128;
    }
}
