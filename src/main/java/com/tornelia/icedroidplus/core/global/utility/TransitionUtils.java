package com.tornelia.icedroidplus.core.global.utility;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Swaps the fragment shown in a container in one committed transaction. The tag names both the
 * fragment, for findFragmentByTag, and the back-stack entry. The two-argument fade covers enter
 * and exit only, not pops. commit runs asynchronously and throws if the host's state is already
 * saved.
 */
public class TransitionUtils {

    /**
     * Shows the fragment in the container under the tag, optionally with a fade and on the back stack.
     */
    public static void replaceFragment(FragmentManager fragmentManager, Fragment fragment, int containerId, String tag,
                                       boolean animate, boolean addToBackStack) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (animate) {
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        transaction.replace(containerId, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }
}
