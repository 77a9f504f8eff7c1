/*
 * Shows the room controls server's page in a JavaScript-enabled WebView, loading the same room URI
 * as the native list but without format=json, and finishes on the close button.
 */
package com.tornelia.icedroidplus.core.activities;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tornelia.icedroidplus.core.R;

/**
 * The room controls server's own web page for the device's room.
 */
public class RoomControlsWebActivity extends BaseIceActivity {

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.room_controls_web);
    }

    @Override
    protected void getViews() {
        WebView webView = findViewById(R.id.roomcontrolsweb_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(RoomControlsIceActivity.roomUri().toString());
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.roomcontrols_close).setOnClickListener(v -> finish());
    }

    @Override
    protected void setIceDescriptions() {
    }
}
