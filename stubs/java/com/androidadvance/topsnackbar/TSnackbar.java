// Stand-in for TSnackbar (com.androidadvance:topsnackbar, not served): a message bar shown at the
// top of the activity's content for a while, with an action button (material's snackbar_action
// id) that starts hidden. Only the members the app calls.
package com.androidadvance.topsnackbar;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class TSnackbar {
    /** How long the bar stays, in milliseconds. */
    public static final int LENGTH_LONG = 2750;

    private final ViewGroup mParent;
    private final LinearLayout mView;
    private final int mDuration;
    private final Runnable mDismiss = this::dismiss;

    private TSnackbar(ViewGroup parent, CharSequence text, int duration) {
        mParent = parent;
        mDuration = duration;
        mView = new LinearLayout(parent.getContext());
        mView.setGravity(Gravity.CENTER_VERTICAL);
        TextView message = new TextView(parent.getContext());
        message.setText(text);
        mView.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button action = new Button(parent.getContext());
        action.setId(com.google.android.material.R.id.snackbar_action);
        action.setVisibility(View.GONE);
        mView.addView(action, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    /** The bar goes into the activity's content view that holds the given view. */
    public static TSnackbar make(View view, CharSequence text, int duration) {
        View content = view.getRootView().findViewById(android.R.id.content);
        return new TSnackbar(content instanceof ViewGroup ? (ViewGroup) content : (ViewGroup) view.getRootView(), text, duration);
    }

    /** A width of zero or less (such as MATCH_PARENT) spans the whole content. */
    public void setMaxWidth(int maxWidth) {
        mView.getLayoutParams().width = maxWidth > 0 ? maxWidth : ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public View getView() {
        return mView;
    }

    /**
     * Adds the bar at once, with no animation and no queue, unlike the library, whose manager
     * shows one bar at a time.
     */
    public void show() {
        mParent.addView(mView);
        mView.postDelayed(mDismiss, mDuration);
    }

    /**
     * Removes the bar at once, where the library animates it out first.
     */
    public void dismiss() {
        mView.removeCallbacks(mDismiss);
        mParent.removeView(mView);
    }
}
