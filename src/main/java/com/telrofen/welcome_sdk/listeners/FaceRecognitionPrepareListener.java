/*
 * Callbacks DownloadManager posts on the main thread: progress percents, then readiness or a
 * single error.
 */
package com.telrofen.welcome_sdk.listeners;

import com.telrofen.welcome_sdk.commons.exceptions.LibraryDownloadError;

public interface FaceRecognitionPrepareListener {
    void onPrepareProgressUpdate(int percent);

    void onFaceRecognitionReady();

    void onPrepareError(LibraryDownloadError error);
}
