/*
 * Holds the inflated layout with its progress bar, progress text and retry button, each looked up
 * once when the binding is made. Callers then use the fields instead of repeated lookups, and
 * getRoot gives the view to attach.
 */
package com.telrofen.welcome_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telrofen.welcome_sdk.R;

/**
 * View binding of layout activity_prepare_libs.
 */
public final class ActivityPrepareLibsBinding {
    private final View rootView;
    public final ProgressBar progressBar;
    public final TextView progressText;
    public final Button retryButton;

    private ActivityPrepareLibsBinding(View rootView) {
        this.rootView = rootView;
        // A view missing from the layout leaves its field null, as findViewById returns null when
        // nothing matches.
        this.progressBar = rootView.findViewById(R.id.progress_bar);
        this.progressText = rootView.findViewById(R.id.progress_text);
        this.retryButton = rootView.findViewById(R.id.retry_button);
    }

    public View getRoot() {
        return rootView;
    }

    public static ActivityPrepareLibsBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent and not attached, so the root's layout parameters take effect
        // only once it is added to a parent.
        return new ActivityPrepareLibsBinding(inflater.inflate(R.layout.activity_prepare_libs, null, false));
    }
}
