/*
 * Gives every screen a fixed start-up order: the property theme is set before super.onCreate,
 * shared singletons for theme, guest and language are read, then the layout is inflated and the
 * three abstract hooks run in turn. After start-up it drives the shared idle dim timer from resume
 * and from every user interaction, unless check-in's full-dim status is Started, and stops the
 * shared radio on destroy when a subclass has set killRadio. It also offers app-wide helpers:
 * restarting from the launcher intent, closing the app's other tasks, emptying the fragment
 * manager, showing a one-button modal message and opening the hidden settings screen.
 */
package com.tornelia.icedroidplus.core.activities;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.GuestUserInfo;
import com.tornelia.icedroidplus.core.fragments.IceModalDialog;
import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage;
import com.tornelia.icedroidplus.core.global.utility.HiddenSettingsUtils;
import com.tornelia.icedroidplus.core.utility.IceRadioManager;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;
import com.tornelia.icedroidplus.core.utility.IceTimeoutManager;
import com.tornelia.icedroidplus.core.utility.UserCheckInManager;

/**
 * Base of the app's screens: applies the property theme, inflates the layout, then has the
 * subclass look up its views, set its listeners and set its texts, in that order.
 */
public abstract class BaseIceActivity extends AppCompatActivity {
    /**
     * Set to this activity at the very start of onCreate, before the hooks run, so subclasses can
     * use it in them.
     */
    protected Context context;
    protected IceThemeUtils mTheme;
    protected GuestUserInfo user;
    /**
     * The property language for this device, resolved by the id PropertyLanguage keeps for it,
     * once per onCreate.
     */
    protected PropertyLanguage.Language language;
    /**
     * Read only in onDestroy; it stays false unless a subclass sets it, so by default the radio
     * keeps playing across screen changes.
     */
    protected boolean killRadio;
    /**
     * Created on the first hidden settings click and reused for later clicks on this screen.
     */
    private HiddenSettingsUtils mHiddenSettingsUtils;

    /**
     * Subclasses call this overload from their own onCreate, passing their layout; the framework's
     * one-argument onCreate is not overridden here.
     */
    protected void onCreate(Bundle savedInstanceState, int layoutResId) {
        context = this;
        // setTheme has to come before super.onCreate and setContentView; otherwise the views would
        // be inflated with the manifest's theme instead of the property's.
        setTheme(IceThemeUtils.propertyTheme);
        super.onCreate(savedInstanceState);
        mTheme = new IceThemeUtils(this);
        user = GuestUserInfo.getInstance();
        language = PropertyLanguage.getInstance().findById(PropertyLanguage.getInstance().getLanguageId(this));
        // Views exist only after setContentView, so getViews, then setListeners, then
        // setIceDescriptions can each rely on the views found in the step before.
        setContentView(layoutResId);
        getViews();
        setListeners();
        setIceDescriptions();
    }

    protected abstract void getViews();

    protected abstract void setListeners();

    protected abstract void setIceDescriptions();

    /**
     * Starts the app over from its launcher activity with this screen's intent, e.g. when its data
     * is gone.
     */
    public void reloadApp() {
        // replaceExtras copies this screen's extras and setData its data URI onto the launcher
        // intent; CLEAR_TOP removes activities above an existing launcher instance and NEW_TASK
        // lets it start as a task root.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName())
                .replaceExtras(getIntent())
                .setData(getIntent().getData())
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // Closes this screen so it is not left behind the restarted launcher.
        finish();
    }

    /**
     * A screen that resumes at normal brightness runs the idle dim timer; a dimmed or dark one
     * (e.g. resumed after the timeout's intent) waits for the guest's touch.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Only level 2 starts the timer on resume; at any other level it starts on the next
        // onUserInteraction.
        if (IceTimeoutManager.getInstance().mCurrentDimLevel == 2) {
            startWindowTimer();
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Touch, key and trackball events all reach onUserInteraction, so each input calls
        // startWindowTimer again.
        startWindowTimer();
    }

    /**
     * Check-in's full brightness (full-dim status "Started") runs no timer.
     */
    private void startWindowTimer() {
        // A new UserCheckInManager is made on every call, so the status is read fresh each time;
        // putting the constant first makes a null status count as not Started.
        if (!"Started".equals(new UserCheckInManager(this).getFullDimStatus())) {
            IceTimeoutManager.getInstance().startWindowTimer(this, getWindow());
        }
    }

    /**
     * A screen that has set killRadio (the dashboard, when it really finishes) stops the radio.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (killRadio) {
            IceRadioManager.getInstance().stop();
        }
    }

    /**
     * Closes the app's other tasks, keeping this screen's.
     */
    public void finishAndRemoveSecondaryTask() {
        // getAppTasks lists only this app's tasks; every one whose id differs from this activity's
        // task is finished and removed from recents.
        for (ActivityManager.AppTask task : ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getAppTasks()) {
            if (task.getTaskInfo().id != getTaskId()) {
                task.finishAndRemoveTask();
            }
        }
    }

    /**
     * Removes every fragment this screen holds.
     */
    public void clearFragments() {
        FragmentManager manager = getSupportFragmentManager();
        // Popping with a null name and POP_BACK_STACK_INCLUSIVE empties the whole back stack, and
        // the immediate variant runs it now, so getFragments afterwards holds only fragments that
        // were added outside the back stack.
        manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        if (!manager.getFragments().isEmpty()) {
            androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
            for (Fragment fragment : manager.getFragments()) {
                transaction.remove(fragment);
            }
            // commitAllowingStateLoss lets this run even after the state was saved, at the price
            // that the removal is lost if the activity is later restored.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Each call adds a new IceModalDialog under the same tag, so two calls in a row show two
     * dialogs, each closed by its own OK button.
     */
    public void showMessageDialog(String message) {
        IceModalDialog dialog = new IceModalDialog();
        dialog.setMessage(message);
        dialog.setGrayButton(getString(R.string.ok));
        // Dismissing with state loss matches the state-loss commit below, so a tap after
        // onSaveInstanceState does not throw.
        dialog.setGrayButtonClickListener(v -> dialog.dismissAllowingStateLoss());
        getSupportFragmentManager().beginTransaction().add(dialog, "IceModalDialog").commitAllowingStateLoss();
    }

    /**
     * The hidden settings door of the screens' layouts (android:onClick).
     */
    public void onHiddenSettingsClick(View view) {
        if (mHiddenSettingsUtils == null) {
            // The settings screen class is handed to the helper once, when it is created.
            mHiddenSettingsUtils = new HiddenSettingsUtils(this, GlobalSettingsIceActivity.class);
        }
        // The passcode hash is read from string resources on every click and passed to the helper
        // with it.
        mHiddenSettingsUtils.handleHiddenSettingsClick(getString(R.string.passcode_hash));
    }
}
