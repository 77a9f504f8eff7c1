/*
 * Creates the fragment with the menu as a Parcelable argument and reads it back from the arguments
 * each time, so the menu survives recreation. The list reuses MainMenuFragment's layout and button
 * builder. The image shows only when baseImageUrl was set before the view was created.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.GenericMenu;
import com.tornelia.icedroidplus.core.global.utility.IceImageManager;
import com.tornelia.icedroidplus.core.global.utility.Utility;

/**
 * All the sub-menus of one menu (argument "menu"), under its base image on phone.
 */
public class AllMenusFragment extends BasementFragment {
    public static AllMenusFragment newInstance(GenericMenu menu) {
        Bundle args = new Bundle();
        args.putParcelable("menu", menu);
        AllMenusFragment fragment = new AllMenusFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private GenericMenu getMenu() {
        return requireArguments().getParcelable("menu");
    }

    @Override
    public String getIdentifierTag() {
        // Adding the menu id gives each menu its own back stack entry name, so two different menus
        // never share a tag.
        return "AllMenusFragment:" + getMenu().menuId;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.menu_list, container, false);
        ImageView image = view.findViewById(R.id.MenuImage);
        // baseImageUrl is a plain field, not an argument; when it is null or empty the image is
        // left as the layout declares it.
        if (!Utility.isStringNullOrEmpty(baseImageUrl)) {
            image.setVisibility(View.VISIBLE);
            IceImageManager.getInstance().loadImage(getContext(), baseImageUrl, image);
        }
        // These buttons send taps to the fragment tagged "MainMenuFragment", so a sub-menu that
        // has its own children opens a further AllMenusFragment through it.
        MainMenuFragment.showMenus(view.findViewById(R.id.MenuList), getMenu().menus);
        return view;
    }
}
