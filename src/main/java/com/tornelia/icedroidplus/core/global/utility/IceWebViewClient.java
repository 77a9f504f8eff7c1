/*
 * Forwards WebView page events to three single listeners that the host sets: the URL when a page
 * starts, a bare signal when it finishes, and the failing URL on a certificate error. Each
 * callback runs the WebViewClient default first and then the listener. All three listeners must
 * therefore be set before the WebView starts loading.
 */
package com.tornelia.icedroidplus.core.global.utility;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient that reports a page's start (its URL), its end, and the URL of a page whose
 * certificate failed, which is not loaded.
 */
public class IceWebViewClient extends WebViewClient {

    public interface OnUrlChangedListener {
        void urlChanged(String url);
    }

    public interface OnUrlCompletedListener {
        void urlCompleted();
    }

    public interface OnReceivedSslErrorListener {
        void receivedSslError(String failingUrl);
    }

    private OnUrlChangedListener onUrlChangedListener;
    private OnUrlCompletedListener onUrlCompletedListener;
    private OnReceivedSslErrorListener onReceivedSslErrorListener;

    public void setOnUrlChangedListener(OnUrlChangedListener listener) {
        onUrlChangedListener = listener;
    }

    public void setOnUrlCompletedListener(OnUrlCompletedListener listener) {
        onUrlCompletedListener = listener;
    }

    public void setOnReceivedSslErrorListener(OnReceivedSslErrorListener listener) {
        onReceivedSslErrorListener = listener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        onUrlChangedListener.urlChanged(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Only the fact that the page finished is passed on; the URL is not.
        onUrlCompletedListener.urlCompleted();
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The default cancels the load.
        super.onReceivedSslError(view, handler, error);
        // The URL reported is the one carried by the SslError, not the url of the page that
        // started.
        onReceivedSslErrorListener.receivedSslError(error.getUrl());
    }
}
