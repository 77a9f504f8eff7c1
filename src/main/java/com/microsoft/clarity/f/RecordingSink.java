/*
 * Receives what a recording produces: analytics events, display and error frames, messages,
 * key-value pairs, URLs, web view analytics and mutation events, and callbacks. It extends
 * PageSource, so any sink can also report page metadata, title and URL, and it declares flush()
 * alongside the record methods.
 */
package com.microsoft.clarity.f;

import com.microsoft.clarity.models.display.DisplayFrame;
import com.microsoft.clarity.models.display.ErrorDisplayFrame;
import com.microsoft.clarity.models.ingest.WebViewAnalyticsEvent;
import com.microsoft.clarity.models.ingest.WebViewMutationEvent;
import com.microsoft.clarity.models.ingest.analytics.AnalyticsEvent;

import kotlin.jvm.functions.Function1;

public interface RecordingSink extends PageSource {
    void recordAnalyticsEvent(AnalyticsEvent event);

    void recordCallback(Function1 callback);

    void recordDisplayFrame(DisplayFrame frame);

    void recordErrorDisplayFrame(ErrorDisplayFrame frame);

    void recordMessage(String message);

    void recordPair(String key, String value);

    void recordUrl(String url);

    void recordWebViewAnalyticsEvent(WebViewAnalyticsEvent event);

    void recordWebViewMutationEvent(WebViewMutationEvent event);

    void flush();
}
