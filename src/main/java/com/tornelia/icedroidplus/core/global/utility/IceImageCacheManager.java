/*
 * Loads a remote image URL into an ImageView through Glide, behind one lazily created shared
 * instance. Every overload fills in a missing argument and calls the next one, ending in the
 * six-argument method: fade defaults to off, the background defaults to the theme's image_bg
 * colour, a colour is wrapped in a ColorDrawable, and the callback defaults to null. That final
 * drawable is shown both while loading and on failure. A Picasso-style Callback is told the
 * outcome through a Glide RequestListener.
 */
package com.tornelia.icedroidplus.core.global.utility;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.utility.IceThemeUtils;
import com.squareup.picasso.Callback;

public class IceImageCacheManager {
    private static IceImageCacheManager mInstance;
    /**
     * Built with the no-argument constructor and used only to resolve the theme's image_bg colour
     * for the default background.
     */
    private IceThemeUtils mTheme = new IceThemeUtils();
    /**
     * Synchronized so that concurrent first calls create and share a single instance.
     */
    public static synchronized IceImageCacheManager getInstance(){
        if (mInstance == null){
            mInstance = new IceImageCacheManager();
        }

        return mInstance;
    }
    public void loadImage(Context context, String imageURL, ImageView target) {
        loadImage(context, imageURL, target, false);
    }
    public void loadImage(Context context, String imageURL, ImageView target, int defaultColor) {
        loadImage(context, imageURL, target, false, defaultColor);
    }
    public void loadImage(Context context, String imageURL, ImageView target, boolean isFade) {
        // A null context returns before the theme lookup, which needs it; there is no callback to
        // notify on this path.
        if(context==null)
            return;
        int backgroundColor = mTheme.getStyleColor(context, R.attr.image_bg);
        loadImage(context, imageURL, target, isFade, backgroundColor);
    }
    public void loadImage(Context context, String imageURL, ImageView target, boolean isFade, int defaultColor) {
        Drawable background = new ColorDrawable(defaultColor);
        loadImage(context, imageURL, target, isFade, background);
    }
    public void loadImage(Context context, String imageURL, ImageView target, boolean isFade, Drawable backgroundDrawable) {
        loadImage(context, imageURL, target, isFade, backgroundDrawable,null );
    }
    public void loadImage(Context context, String imageURL, ImageView target, boolean isFade, Drawable backgroundDrawable, Callback callback) {
        if(context==null){
            // With no context, no Glide request is made; a caller that passed a callback gets an
            // IllegalArgumentException instead of a silent return.
            if(callback!=null) callback.onError(new IllegalArgumentException("Context is null"));
            return;
        }
        // The same drawable serves as placeholder and error image, so a failed load leaves the
        // background visible; DiskCacheStrategy.ALL caches both the source and the transformed
        // result.
        RequestOptions options = new RequestOptions()
                .placeholder(backgroundDrawable)
                .error(backgroundDrawable)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .centerCrop();

        Glide.with(context)
                .load(imageURL)
                .apply(options)
                .transition(isFade ? DrawableTransitionOptions.withCrossFade() : new DrawableTransitionOptions().dontTransition())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if(callback!=null)
                            callback.onError(e);
                        // Returning false leaves the failure unconsumed, so Glide still applies
                        // the error drawable to the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if(callback!=null)
                            callback.onSuccess();
                        // Returning false lets Glide set the loaded drawable on the view as usual.
                        return false;
                    }
                }).into(target);
    }

}
