/*
 * prepareFaceRecognition stores the listener and calls retryDownload. If the final file is already
 * in place, retryDownload reports readiness at once; otherwise it starts a new thread to fetch the
 * file. The download writes to a .part file and renames it only when complete, so the final name
 * always marks a finished file. Progress, readiness or a LibraryDownloadError are all posted
 * through the main-thread handler. Each call of retryDownload starts its own thread.
 */
package com.telrofen.welcome_sdk.dlc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.telrofen.welcome_sdk.commons.exceptions.LibraryDownloadError;
import com.telrofen.welcome_sdk.listeners.FaceRecognitionPrepareListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads the face recognition libraries once into the app's files, on a background thread,
 * and reports progress, readiness or the error to the listener on the main thread.
 */
public class DownloadManager {

    static final String LIBRARIES = "face_recognition_libs.zip";

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final File directory;
    private final String libsUrl;
    /**
     * Set by prepareFaceRecognition. A download keeps whichever listener this field held when its
     * thread began.
     */
    private FaceRecognitionPrepareListener listener;

    public DownloadManager(Context context, String libsUrl) {
        this.directory = new File(context.getFilesDir(), "dlc");
        this.libsUrl = libsUrl;
    }

    public void prepareFaceRecognition(FaceRecognitionPrepareListener listener) {
        this.listener = listener;
        retryDownload();
    }

    public void retryDownload() {
        File libraries = new File(directory, LIBRARIES);
        if (libraries.exists()) {
            // The method reference reads listener now, so calling retryDownload before
            // prepareFaceRecognition throws NullPointerException here.
            mainHandler.post(listener::onFaceRecognitionReady);
        } else {
            // The lambda reads the listener field when the thread begins, and download uses that
            // listener for all its reports.
            new Thread(() -> download(libraries, listener)).start();
        }
    }

    private void download(File libraries, FaceRecognitionPrepareListener listener) {
        Request request = new Request.Builder().url(libsUrl + "/" + LIBRARIES).build();
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                fail(listener, LibraryDownloadError.DOWNLOAD_FAILED);
                return;
            }
            // contentLength is -1 when the server sends no length.
            long total = body.contentLength();
            // The directory must exist before the space check and before the .part file is opened.
            directory.mkdirs();
            // With an unknown length (-1), this check passes and the download goes ahead.
            if (total > directory.getUsableSpace()) {
                fail(listener, LibraryDownloadError.NO_STORAGE_SPACE);
                return;
            }
            // An earlier .part file is overwritten, since FileOutputStream truncates it.
            File partial = new File(directory, LIBRARIES + ".part");
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int shown = -1;
                for (int read; (read = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, read);
                    done += read;
                    // Example: of 2,000,000 bytes, 1,000,000 done gives 50; with an unknown length
                    // the value stays 0. The product is a long, so large files do not overflow it.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    // Posting only on a change sends at most one update per percent, not one per 8
                    // KB buffer.
                    if (percent != shown) {
                        shown = percent;
                        // percent is a fresh local on each pass, so each lambda posts its own
                        // pass's value.
                        mainHandler.post(() -> listener.onPrepareProgressUpdate(percent));
                    }
                }
            }
            // Runs after the streams above are closed, so the file is complete before it takes the
            // final name; a failed rename leaves the .part file in place.
            if (!partial.renameTo(libraries)) {
                fail(listener, LibraryDownloadError.DOWNLOAD_FAILED);
                return;
            }
            mainHandler.post(listener::onFaceRecognitionReady);
        } catch (IOException e) {
            fail(listener, LibraryDownloadError.NO_INTERNET);
        }
    }

    private void fail(FaceRecognitionPrepareListener listener, LibraryDownloadError error) {
        mainHandler.post(() -> listener.onPrepareError(error));
    }
}
