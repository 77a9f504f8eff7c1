/*
 * Forwards each screen chosen from the base menu to the listener set through
 * setChangeFragmentListener, together with the menu's name, its image and a size.
 */
package com.tornelia.icedroidplus.core.fragments;

import com.tornelia.icedroidplus.core.activities.MainIceActivity;
import com.tornelia.icedroidplus.core.domain.GenericMenu;

/**
 * The tablet's home menu: a chosen screen replaces it in the content area, with the menu's name
 * as title, its image and the info size.
 */
public class MainTabletMenuFragment extends MainMenuFragment {
    public interface ChangeFragmentListener {
        void changeFragment(BasementFragment fragment, String title, String image, float size);
    }

    private ChangeFragmentListener mChangeFragmentListener;

    public void setChangeFragmentListener(ChangeFragmentListener listener) {
        mChangeFragmentListener = listener;
    }

    @Override
    protected void openFragment(BasementFragment fragment, GenericMenu menu) {
        if (mChangeFragmentListener != null) {
            // The size is always MainIceActivity.INFO_WEIGHT, whatever menu was chosen. A choice
            // made before the listener is set is dropped, not queued.
            mChangeFragmentListener.changeFragment(fragment, menu.name, menu.image,
                                                   MainIceActivity.INFO_WEIGHT);
        }
    }
}
