/*
 * Callers subclass it, often anonymously, and override one of the three callbacks; the others do
 * nothing.
 */
package com.tornelia.icedroidplus.core.utility.listeners;

import android.view.animation.Animation;

/**
 * Animation.AnimationListener with empty bodies, so callers override only what they need.
 */
public class SimpleAnimationListener implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation) {}

    @Override
    public void onAnimationRepeat(Animation animation) {}
}
