/*
 * Rotates a view back and forth between -15 and 15 degrees about its centre, forever, until
 * stopAnimation clears it.
 */
package com.jalralin.collagemaker.advertisement;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * Keeps the home screen's gift icon wobbling until it is stopped.
 */
public final class GiftAnimator {

    public static void startAnimation(ImageView view) {
        RotateAnimation animation = new RotateAnimation(-15f, 15f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // Each swing takes 300 ms, and REVERSE plays it back, so a full left-right cycle takes 600
        // ms.
        animation.setDuration(300L);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        view.startAnimation(animation);
    }

    public static void stopAnimation(ImageView view) {
        view.clearAnimation();
    }
}
