/*
 * Models a menu tree parsed from JSON, where each entry's Menus array becomes its sub-menus, and
 * carries it between components as a Parcelable. Parsing recurses into children; find searches one
 * level by id or name, and findBySystemFunction walks the whole tree depth first, both ignoring
 * case.
 */
package com.tornelia.icedroidplus.core.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.tornelia.icedroidplus.core.global.utility.IceLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A home screen menu entry: a menu with sub-menus, or a leaf that opens its url.
 */
public class GenericMenu implements Parcelable {
    public static final String TAG = "GenericMenu";

    public String menuId;
    public String name;
    public String image;
    public String systemFunction;
    public String url;
    /**
     * Starts empty, so a leaf and a parcel being read always have a list to fill.
     */
    public List<GenericMenu> menus = new ArrayList<>();

    public GenericMenu() {}

    /**
     * Fields are read in exactly the order writeToParcel writes them; changing one side requires
     * the same change on the other.
     */
    protected GenericMenu(Parcel in) {
        menuId = in.readString();
        name = in.readString();
        image = in.readString();
        systemFunction = in.readString();
        url = in.readString();
        // readTypedList fills menus with children built by this same CREATOR, so the whole tree is
        // restored recursively.
        in.readTypedList(menus, CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(menuId);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeString(systemFunction);
        dest.writeString(url);
        // writeTypedList writes each child through its writeToParcel, nesting the tree to any
        // depth.
        dest.writeTypedList(menus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GenericMenu> CREATOR = new Creator<GenericMenu>() {
        @Override
        public GenericMenu createFromParcel(Parcel in) {
            return new GenericMenu(in);
        }

        @Override
        public GenericMenu[] newArray(int size) {
            return new GenericMenu[size];
        }
    };

    /**
     * Parses a JSON array of menus, each with its sub-menus under "Menus".
     */
    public static List<GenericMenu> parseJson(String json) {
        try {
            // An error anywhere in the tree, at any depth, discards all of it and yields an empty
            // list.
            return parse(new JSONArray(json));
        } catch (JSONException e) {
            IceLogger.e(TAG, "Failure", e);
            return new ArrayList<>();
        }
    }

    private static List<GenericMenu> parse(JSONArray array) throws JSONException {
        List<GenericMenu> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            GenericMenu menu = new GenericMenu();
            menu.menuId = item.optString("MenuId");
            menu.name = item.optString("Name");
            menu.image = item.optString("Image");
            menu.systemFunction = item.optString("SystemFunction");
            menu.url = item.optString("Url");
            // optJSONArray gives null when Menus is missing or not an array, leaving the entry as
            // a leaf with its empty list.
            JSONArray children = item.optJSONArray("Menus");
            if (children != null) {
                menu.menus = parse(children);
            }
            list.add(menu);
        }
        return list;
    }

    /**
     * The menu in the list whose id or name is the given key, ignoring case.
     */
    public static GenericMenu find(List<GenericMenu> menus, String key) {
        for (GenericMenu menu : menus) {
            // Only the given list is searched, not sub-menus; the first entry matching by id or by
            // name wins.
            if (menu.menuId.equalsIgnoreCase(key) || menu.name.equalsIgnoreCase(key)) {
                return menu;
            }
        }
        return null;
    }

    /**
     * The first menu in the tree with the given system function, ignoring case.
     */
    public static GenericMenu findBySystemFunction(List<GenericMenu> menus, String function) {
        for (GenericMenu menu : menus) {
            // Each menu is checked before its children, so a matching parent wins over a matching
            // child, and an earlier sibling's whole subtree is searched before a later sibling.
            if (menu.systemFunction.equalsIgnoreCase(function)) {
                return menu;
            }
            // Recursion ends at leaves, whose menus list is empty.
            GenericMenu child = findBySystemFunction(menu.menus, function);
            if (child != null) {
                return child;
            }
        }
        return null;
    }
}
