// Stand-in for the device's web engine, which Robolectric's WebView lacks: for each shown WebView
// it fetches the page last asked for, tells the WebView's clients that the page started, loaded
// and finished, as the engine does, and gives the page's address and text (or its type; an HTTP
// error's status and body; the error of a page it cannot reach) for the console.
package start;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

class WebViewEngine {

    static void load(View view, List<String> pages) throws Exception {
        if (view instanceof WebView && view.isShown() && shadowOf((WebView) view).getLastLoadedUrl() != null) {
            WebView webView = (WebView) view;
            ShadowWebView shadow = shadowOf(webView);
            String url = shadow.getLastLoadedUrl();
            if (shadow.getWebViewClient() != null) {
                shadow.getWebViewClient().onPageStarted(webView, url, null);
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            String html;
            // Errors only change the recorded text here: unlike Android's engine, which reports a
            // status of 400 or more through onReceivedHttpError and an unreachable page through
            // onReceivedError, this stub never calls either and still sends onPageFinished.
            try (InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream()) {
                html = (connection.getResponseCode() >= 400 ? connection.getResponseCode() + " " : "")
                        + (connection.getContentType().startsWith("text/")
                        ? new String(in.readAllBytes(), StandardCharsets.UTF_8) : "(" + connection.getContentType() + ")");
            } catch (java.io.IOException e) {
                html = "Webpage not available: " + e;
            }
            if (shadow.getWebChromeClient() != null) {
                shadow.getWebChromeClient().onProgressChanged(webView, 100);
            }
            if (shadow.getWebViewClient() != null) {
                shadow.getWebViewClient().onPageFinished(webView, url);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            pages.add(url + ": " + html.replaceAll("<title>.*?</title>", "").replaceAll("<[^>]+>", " ").replaceAll("\\s+", " ").trim());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                load(((ViewGroup) view).getChildAt(i), pages);
            }
        }
    }
}
