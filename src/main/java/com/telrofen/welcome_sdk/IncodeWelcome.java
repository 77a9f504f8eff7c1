/*
 * Holds one process-wide instance, made by init. getInstance returns null until init runs. Each
 * later init replaces the download manager and the prepare bus, so subscribers of the old bus hear
 * nothing more. The static dispatch helpers forward flow outcomes to an OnboardingListener. The
 * ending ones (success, error and cancel) dispose the given subscriptions before the call; the
 * section, event and interview-event dispatches leave every subscription alone.
 */
package com.telrofen.welcome_sdk;

import android.content.Context;

import com.telrofen.welcome_sdk.data.Event;
import com.telrofen.welcome_sdk.dlc.DownloadManager;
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
import com.telrofen.welcome_sdk.results.ResultCode;
import com.telrofen.welcome_sdk.results.SelfieScanResult;
import com.telrofen.welcome_sdk.results.SignatureFormResult;
import com.telrofen.welcome_sdk.results.UserScoreResult;
import com.telrofen.welcome_sdk.results.VideoSelfieResult;
import com.telrofen.welcome_sdk.ui.camera.id_validation.base.DocumentType;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;

/**
 * The onboarding library's entry point: its download manager, the bus the prepare-libraries
 * screen posts its result to, and the helpers the listener relays call.
 */
public class IncodeWelcome {

    /**
     * Set only by init.
     */
    private static IncodeWelcome instance;

    private final DownloadManager downloadManager;
    /**
     * A PublishSubject delivers only the items posted after a subscription is made, so a
     * subscriber that attaches late misses a result already posted.
     */
    private final PublishSubject<ResultCode> prepareLibsBus = PublishSubject.create();

    private IncodeWelcome(DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    /**
     * libsUrl is the address of the server the face recognition libraries are downloaded from.
     */
    public static void init(Context context, String libsUrl) {
        // The manager keeps only the files directory it resolves from the context, not the context
        // itself.
        instance = new IncodeWelcome(new DownloadManager(context, libsUrl));
    }

    public static IncodeWelcome getInstance() {
        return instance;
    }

    public DownloadManager getDownloadManager() {
        return downloadManager;
    }

    public PublishSubject<ResultCode> getPrepareLibsBus() {
        return prepareLibsBus;
    }

    // The flow has ended: its subscriptions are disposed before the listener hears of it.
    private static void dispose(CompositeDisposable[] disposables) {
        // The array itself must be non-null; its null slots are skipped, so callers may leave some
        // of them unset.
        for (CompositeDisposable disposable : disposables) {
            if (disposable != null) {
                // In RxJava, a disposed CompositeDisposable ignores further dispose calls and
                // disposes anything added to it later, so passing one in several arrays, or
                // dispatching twice, does nothing more.
                disposable.dispose();
            }
        }
    }

    static void dispatchSuccess(CompositeDisposable[] successDisposables, OnboardingListener listener) {
        // The listener runs after the dispose, on the caller's thread.
        dispose(successDisposables);
        listener.onSuccess();
    }

    static void dispatchError(IncodeWelcome welcome, CompositeDisposable[] errorDisposables, OnboardingListener listener, Throwable error) {
        dispose(errorDisposables);
        listener.onError(error);
    }

    static void dispatchUserCancelled(IncodeWelcome welcome, CompositeDisposable[] cancelDisposables, OnboardingListener listener) {
        dispose(cancelDisposables);
        listener.onUserCancelled();
    }

    // A section ends but the flow goes on, so the success subscriptions stay.
    static void dispatchSectionCompleted(CompositeDisposable[] successDisposables, OnboardingListener listener, String section) {
        listener.onOnboardingSectionCompleted(section);
    }

    /**
     * Forwarded unchanged, with no subscription touched; the data map is the caller's own object.
     */
    static void dispatchEvent(OnboardingListener listener, Event event, HashMap<String, Object> data) {
        listener.onEvent(event, data);
    }

    /**
     * Goes to the onEvent overload that takes an InterviewEventResult; Java picks between the two
     * onEvent methods by argument type.
     */
    static void dispatchInterviewEvent(OnboardingListener listener, InterviewEventResult result) {
        listener.onEvent(result);
    }

    /**
     * Callbacks of the onboarding flow; each does nothing unless overridden.
     */
    public static class OnboardingListener {
        public void onAddEmailCompleted(EmailAddressResult emailAddressResult) {
        }

        public void onAddNameCompleted(NameResult nameResult) {
        }

        public void onAddPhoneCompleted(PhoneNumberResult phoneNumberResult) {
        }

        public void onAntifraudCompleted(AntifraudResult antifraudResult) {
        }

        public void onApproveCompleted(ApproveResult approveResult) {
        }

        public void onCaptchaCollected(CaptchaResult captchaResult) {
        }

        public void onConferenceEnded() {
        }

        public void onCurpValidationCompleted(CurpValidationResult curpValidationResult) {
        }

        public void onCustomWatchlistProcessed(CustomWatchlistResult customWatchlistResult) {
        }

        public void onDocumentValidationCompleted(DocumentType documentType, DocumentValidationResult documentValidationResult) {
        }

        /**
         * Reached through dispatchError, after the error subscriptions are disposed.
         */
        public void onError(Throwable error) {
        }

        public void onEstimatedWaitingTime(int waitingTime) {
        }

        /**
         * Reached through dispatchEvent, with the caller's event and data.
         */
        public void onEvent(Event event, HashMap<String, Object> data) {
        }

        public void onEvent(InterviewEventResult interviewEventResult) {
        }

        public void onFaceMatchCompleted(FaceMatchResult faceMatchResult) {
        }

        public void onGeolocationFetched(GeolocationResult geolocationResult) {
        }

        public void onGeolocationUnavailable(Throwable error) {
        }

        public void onGovernmentValidationCompleted(boolean valid) {
        }

        public void onIdBackCompleted(IdScanResult idScanResult) {
        }

        public void onIdFrontCompleted(IdScanResult idScanResult) {
        }

        public void onIdProcessed(IdProcessResult idProcessResult) {
        }

        public void onIdValidationCompleted(IdValidationResult idValidationResult) {
        }

        public void onIntroCompleted() {
        }

        public void onMachineLearningConsentCompleted(MachineLearningConsentResult machineLearningConsentResult) {
        }

        public void onNfcScanCompleted(NfcScanResult nfcScanResult) {
        }

        /**
         * Reached through dispatchSectionCompleted, which disposes nothing, so the flow's
         * subscriptions outlive this call.
         */
        public void onOnboardingSectionCompleted(String section) {
        }

        public void onOnboardingSessionCreated(String str, String str2, String str3) {
        }

        public void onQRScanCompleted(QRScanResult qrScanResult) {
        }

        public void onQueuePositionChanged(int position) {
        }

        public void onResultsShown(UserScoreResult userScoreResult) {
        }

        public void onSSLPinningFailed() {
        }

        public void onSelfieScanCompleted(SelfieScanResult selfieScanResult) {
        }

        public void onSignatureCollected(SignatureFormResult signatureFormResult) {
        }

        /**
         * Reached through dispatchSuccess, once the success subscriptions are disposed.
         */
        public void onSuccess() {
        }

        public void onUserAcceptedVideoSelfie() {
        }

        /**
         * Reached through dispatchUserCancelled, once the cancel subscriptions are disposed.
         */
        public void onUserCancelled() {
        }

        public void onUserConsentCompleted() {
        }

        public void onVideoRecorded(VideoSelfieResult videoSelfieResult) {
        }
    }
}
