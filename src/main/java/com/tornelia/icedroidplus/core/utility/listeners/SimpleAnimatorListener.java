/*
 * Callers subclass it and override one of the four Animator callbacks; the rest do nothing.
 * onAnimationEnd also follows onAnimationCancel, so an override of both sees a cancelled animation
 * twice.
 */
package com.tornelia.icedroidplus.core.utility.listeners;

import android.animation.Animator;

/**
 * Animator.AnimatorListener with empty bodies, so callers override only what they need.
 */
public class SimpleAnimatorListener implements Animator.AnimatorListener {
    @Override
    public void onAnimationStart(Animator animation) {}

    @Override
    public void onAnimationEnd(Animator animation) {}

    @Override
    public void onAnimationCancel(Animator animation) {}

    @Override
    public void onAnimationRepeat(Animator animation) {}
}
