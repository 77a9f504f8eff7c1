/*
 * Splits a deep link into an ordered list of entries once, in the constructor, and walks that list
 * with an index and a consumed flag. A reader checks isCurrentEntryConsumed, takes the entry with
 * consume, and calls incIndex to move on. Only the link, index and flag are parceled; the entries
 * are rebuilt from the link when unparceling.
 */
package com.tornelia.icedroidplus.core.global.utility;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries of a deep link, read one at a time: the host and path segments of an app link
 * (icedroid://menu/dining), the path segments of a web link (https://host/menu/dining). The
 * current entry is consumed once; incIndex moves on to the next.
 */
public class DeepLinkStack implements Parcelable {
    private final Uri mLink;
    private final List<String> mEntries = new ArrayList<>();
    private int mIndex;
    private boolean mConsumed;

    public DeepLinkStack(Uri link) {
        mLink = link;
        if (!"http".equalsIgnoreCase(link.getScheme()) && !"https".equalsIgnoreCase(link.getScheme()) &&
            link.getHost() != null) {
            mEntries.add(link.getHost());
        }
        mEntries.addAll(link.getPathSegments());
    }

    protected DeepLinkStack(Parcel in) {
        // The delegated constructor rebuilds the entries from the link. The index and flag are
        // then restored in the order writeToParcel wrote them.
        this(Uri.parse(in.readString()));
        mIndex = in.readInt();
        mConsumed = in.readInt() == 1;
    }

    public Uri getLink() {
        return mLink;
    }

    public boolean isCurrentEntryConsumed() {
        // Also true past the last entry, so a reader stops when the link runs out. For example,
        // with two entries and two incIndex calls the index is 2 and this returns true.
        return mConsumed || mIndex >= mEntries.size();
    }

    /**
     * Marks the current entry consumed and returns it, or null past the last entry.
     */
    public String consume() {
        mConsumed = true;
        return mIndex < mEntries.size() ? mEntries.get(mIndex) : null;
    }

    public DeepLinkStack incIndex() {
        mIndex++;
        // Moving on clears the flag so the new entry can be consumed. The method returns this so
        // calls can be chained.
        mConsumed = false;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mLink.toString());
        dest.writeInt(mIndex);
        dest.writeInt(mConsumed ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DeepLinkStack> CREATOR = new Creator<DeepLinkStack>() {
        @Override
        public DeepLinkStack createFromParcel(Parcel in) {
            return new DeepLinkStack(in);
        }

        @Override
        public DeepLinkStack[] newArray(int size) {
            return new DeepLinkStack[size];
        }
    };
}
