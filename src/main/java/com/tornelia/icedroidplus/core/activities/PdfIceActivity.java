/*
 * Downloads the PDF named by the intent's data URL into a fixed cache file on a background thread,
 * then renders each page into a screen-wide bitmap. Each bitmap is appended to a vertical list
 * inside a ScrollView through runOnUiThread, the only place views are created or touched. Download
 * and render failures are only logged, leaving the list with whatever pages were already added.
 */
package com.tornelia.icedroidplus.core.activities;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;

import com.tornelia.icedroidplus.core.global.utility.IceLogger;

import java.io.File;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * Shows the PDF at the intent's data URL, page under page.
 */
public class PdfIceActivity extends AppCompatActivity {

    public static final String TAG = "PdfIceActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final LinearLayout pages = new LinearLayout(this);
        pages.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(pages);
        setContentView(scrollView);
        // Read on the UI thread and captured by the worker; getDataString is null when the intent
        // carries no data.
        final String url = getIntent().getDataString();
        new Thread(() -> {
            // Every document is written to this same cache file, overwriting the one before.
            File file = new File(getCacheDir(), "document.pdf");
            // execute blocks until the reply arrives, which is why this runs off the UI thread;
            // try-with-resources closes the response and the file sink on success and on failure.
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
                 BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                sink.writeAll(response.body().source());
            } catch (IOException e) {
                IceLogger.e(TAG, "Unable to load " + url, e);
                // Returning here skips rendering after a failed download, so no page appears.
                return;
            }
            // PdfRenderer needs a seekable descriptor, which is why the body goes to a file first;
            // the renderer owns the descriptor and closes it when the renderer is closed.
            try (PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY))) {
                int width = getResources().getDisplayMetrics().widthPixels;
                for (int i = 0; i < renderer.getPageCount(); i++) {
                    PdfRenderer.Page page = renderer.openPage(i);
                    // Height keeps the page's aspect ratio at screen width in integer arithmetic:
                    // a 612x792 page on a 1080-pixel-wide screen gives 1080*792/612 = 1397, the
                    // 1397.6 truncated.
                    Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
                    // Rendering leaves transparent areas untouched, so the bitmap is whitened
                    // first to give the page a white background.
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    // PdfRenderer allows only one open page at a time, so each page is closed
                    // before the next openPage.
                    page.close();
                    // Each page is posted as soon as it is rendered, and posts run in order, so
                    // pages appear one by one in document order.
                    runOnUiThread(() -> {
                        ImageView pageView = new ImageView(this);
                        pageView.setAdjustViewBounds(true);
                        pageView.setImageBitmap(bitmap);
                        pages.addView(pageView);
                    });
                }
            } catch (IOException e) {
                IceLogger.e(TAG, "Unable to show " + url, e);
            }
        }).start();
    }
}
