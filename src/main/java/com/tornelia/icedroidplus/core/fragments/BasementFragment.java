/*
 * Subclasses supply getIdentifierTag. baseImageUrl is a public field that the opener sets before
 * the fragment's view is created; null or empty means no image.
 */
package com.tornelia.icedroidplus.core.fragments;

import androidx.fragment.app.Fragment;

/**
 * A screen that the home menus open over the home screen: on phone into the fragment stack with
 * its base image, on tablet into the content area. Its identifier tag names its back stack entry.
 */
public abstract class BasementFragment extends Fragment {
    public String baseImageUrl;

    public abstract String getIdentifierTag();
}
