/*
 * Forwards each screen chosen from the base menu, together with that menu's image, to the listener
 * set through setPhoneFragmentStackListener.
 */
package com.tornelia.icedroidplus.core.fragments;

import com.tornelia.icedroidplus.core.domain.GenericMenu;

/**
 * The phone's home menu: a chosen screen goes to the activity's fragment stack with the menu's
 * image as its base image.
 */
public class MainPhoneMenuFragment extends MainMenuFragment {
    public interface PhoneFragmentStackListener {
        void onFragmentSelected(BasementFragment fragment, String baseImageUrl);
    }

    private PhoneFragmentStackListener mPhoneFragmentStackListener;

    public void setPhoneFragmentStackListener(PhoneFragmentStackListener listener) {
        mPhoneFragmentStackListener = listener;
    }

    @Override
    protected void openFragment(BasementFragment fragment, GenericMenu menu) {
        // Until the host sets a listener, a chosen screen is dropped rather than queued, so the
        // listener must be set before the menu is used.
        if (mPhoneFragmentStackListener != null) {
            mPhoneFragmentStackListener.onFragmentSelected(fragment, menu.image);
        }
    }
}
