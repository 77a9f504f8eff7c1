/*
 * Loads the menu tree in a background task, keeps it in mMenus and renders the top level as
 * buttons; a recreated view reuses mMenus instead of loading again. All opening goes through
 * openMenu, whether it starts from a button tap, a system-function lookup or a deep link. Every
 * menu button, including those in AllMenusFragment, finds this fragment by the tag
 * "MainMenuFragment", so it must be added under that tag.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.GenericMenu;
import com.tornelia.icedroidplus.core.domain.GuestUserInfo;
import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage;
import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.utility.DeepLinkStack;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.JSONBuilder;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.CustomLinkMovementMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's menus, fetched from the ICS (getMenus) for this guest and language. A menu
 * with sub-menus opens in an AllMenusFragment, which the phone and tablet variants hand to their
 * screen; a leaf opens its url.
 */
public abstract class MainMenuFragment extends Fragment {
    public interface OnDataLoadedListener {
        void onDataLoaded();
    }

    /**
     * Empty until a load returns menus. An empty result keeps it empty, so the next view creation
     * loads again.
     */
    protected List<GenericMenu> mMenus = new ArrayList<>();
    /**
     * Notified after every render, including renders of menus already held when the view is
     * created again.
     */
    private OnDataLoadedListener mOnDataLoadedListener;
    private LinearLayout mList;

    public void setOnDataLoadedListener(OnDataLoadedListener listener) {
        mOnDataLoadedListener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.menu_list, container, false);
        mList = view.findViewById(R.id.MenuList);
        // Also empty after a failed load, so the next view creation tries again.
        if (mMenus.isEmpty()) {
            // The thread pool executor lets this task run alongside other AsyncTasks instead of
            // queuing on the serial one.
            new LoadMenusTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            onMenusLoaded();
        }
        return view;
    }

    private class LoadMenusTask extends AsyncTask<Object, Object, List<GenericMenu>> {
        @Override
        protected List<GenericMenu> doInBackground(Object... params) {
            JSONBuilder builder = new JSONBuilder();
            // guestUserId is null while no guest is known; the menus are then requested with a
            // null guest.
            builder.addField("guestId", GuestUserInfo.getInstance().guestUserId);
            builder.addField("languageId",
                             PropertyLanguage.getInstance().getLanguageId(mList.getContext()));
            builder.addField("device", GlobalSettings.getInstance().deviceId);
            ServiceResponse response = Utility.post(
                GlobalSettings.getInstance().icsUrl + "WSMenuService.asmx/getMenus",
                builder.toString());
            // A failed call gives an empty list, which onCreateView treats as not loaded.
            return response.success() ? GenericMenu.parseJson(response.mResponse)
                                      : new ArrayList<>();
        }

        @Override
        protected void onPostExecute(List<GenericMenu> menus) {
            // The result is dropped if the fragment was removed meanwhile; mMenus then stays as it
            // was.
            if (isAdded()) {
                mMenus = menus;
                onMenusLoaded();
            }
        }
    }

    private void onMenusLoaded() {
        showMenus(mList, mMenus);
        if (mOnDataLoadedListener != null) {
            mOnDataLoadedListener.onDataLoaded();
        }
    }

    /**
     * One button a menu, each opening its menu through the main menu fragment.
     */
    static void showMenus(LinearLayout list, List<GenericMenu> menus) {
        // Cleared first so a re-render doesn't add duplicate buttons.
        list.removeAllViews();
        for (final GenericMenu menu : menus) {
            Button button = (Button) LayoutInflater.from(list.getContext())
                .inflate(R.layout.menu_button, list, false);
            button.setText(menu.name);
            button.setOnClickListener(v -> {
                // Looked up at tap time from the button's context, which must be a
                // FragmentActivity; the lambda holds only the menu.
                Fragment main = ((androidx.fragment.app.FragmentActivity) v.getContext())
                    .getSupportFragmentManager().findFragmentByTag("MainMenuFragment");
                if (main instanceof MainMenuFragment) {
                    ((MainMenuFragment) main).openMenu(menu);
                }
            });
            list.addView(button);
        }
    }

    public void openMenu(GenericMenu menu) {
        // Children win over url: a menu with both opens its sub-menus, and a menu with neither
        // does nothing.
        if (!menu.menus.isEmpty()) {
            openAllMenu(menu);
        } else if (!menu.url.isEmpty()) {
            new CustomLinkMovementMethod(getActivity()).handleUrl(menu.url);
        }
    }

    public void openAllMenu(GenericMenu menu) {
        openFragment(AllMenusFragment.newInstance(menu), menu);
    }

    /**
     * Opens the menu with the given system function, false if there is none (yet).
     */
    public boolean openMenuBySystemFunction(String systemFunction) {
        // While the menus are still loading, mMenus is empty, so this returns false.
        GenericMenu menu = GenericMenu.findBySystemFunction(mMenus, systemFunction);
        if (menu != null) {
            openMenu(menu);
        }
        return menu != null;
    }

    /**
     * Follows the link's remaining entries down the menu tree (by id or name) and opens the
     * deepest menu found.
     */
    public void openMenuFromDeepLink(DeepLinkStack deepLinkStack) {
        GenericMenu found = null;
        List<GenericMenu> menus = mMenus;
        // Each consumed entry must match a child of the menu found so far. Entries "dining", "bar"
        // open bar inside dining. Entries "dining", "missing" stop at the miss and open dining.
        while (!deepLinkStack.isCurrentEntryConsumed()) {
            GenericMenu menu = GenericMenu.find(menus, deepLinkStack.consume());
            if (menu == null) {
                break;
            }
            found = menu;
            menus = menu.menus;
            // Advanced only after a match; on a miss the loop breaks before reaching this.
            deepLinkStack.incIndex();
        }
        if (found != null) {
            openMenu(found);
        }
    }

    /**
     * Subclasses place the fragment on their own screen; the menu is passed along with it.
     */
    protected abstract void openFragment(BasementFragment fragment, GenericMenu menu);
}
