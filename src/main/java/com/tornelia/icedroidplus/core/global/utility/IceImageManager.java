/*
 * Loads remote images into ImageView and ImageSwitcher views through one lazily built Picasso
 * instance shared by the whole app. getInstance and picasso are synchronized, so concurrent first
 * calls build a single manager and a single Picasso. Picasso is built on the application context,
 * so it outlives any Activity. A null or empty URL never reaches Picasso.
 */
package com.tornelia.icedroidplus.core.global.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageSwitcher;
import android.widget.ImageView;


import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads remote images into views through one app-wide Picasso instance.
 */
public class IceImageManager {
    private static IceImageManager mInstance;
    private Picasso mPicasso;
    // Picasso holds targets weakly, so each ImageSwitcher's pending target is kept here.
    private final Map<ImageSwitcher, Target> mSwitcherTargets = new HashMap<>();

    public static synchronized IceImageManager getInstance() {
        if (mInstance == null) {
            mInstance = new IceImageManager();
        }
        return mInstance;
    }

    /**
     * Only the first caller's context is used, and only for its application context; contexts
     * passed later are ignored.
     */
    public synchronized Picasso picasso(Context context) {
        if (mPicasso == null) {
            mPicasso = new Picasso.Builder(context.getApplicationContext()).build();
        }
        return mPicasso;
    }

    public void loadImage(Context context, String url, ImageView target) {
        // With no URL the view keeps whatever it already shows.
        if (!Utility.isStringNullOrEmpty(url)) {
            picasso(context).load(url).into(target);
        }
    }

    /**
     * The colour fills the view while the image loads and when it fails.
     */
    public void loadImage(Context context, String url, ImageView target, int placeholderColor) {
        Drawable placeholder = new ColorDrawable(placeholderColor);
        if (Utility.isStringNullOrEmpty(url)) {
            target.setImageDrawable(placeholder);
        } else {
            // The same ColorDrawable serves as placeholder and error image, so a failed load looks
            // the same as one still in progress.
            picasso(context).load(url).placeholder(placeholder).error(placeholder).into(target);
        }
    }

    /**
     * The switcher shows the image with its in/out animations once it has loaded.
     */
    public void loadImage(Context context, String url, ImageSwitcher switcher) {
        if (Utility.isStringNullOrEmpty(url)) {
            return;
        }
        // Picasso delivers the bitmap to this Target rather than to the switcher, and
        // setImageDrawable then runs the switcher's in/out animations.
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                mSwitcherTargets.remove(switcher);
                switcher.setImageDrawable(new BitmapDrawable(context.getResources(), bitmap));
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                mSwitcherTargets.remove(switcher);
                IceLogger.e("IceImageManager", "Failed to load " + url, e);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {}
        };
        // The map's strong reference keeps the target alive until a callback removes it. A second
        // load for the same switcher replaces the entry, dropping the earlier target.
        mSwitcherTargets.put(switcher, target);
        picasso(context).load(url).into(target);
    }
}
