/*
 * Reports whether a fragment found under its class-name tag exists and is visible; a null activity
 * or missing tag gives false.
 */
package com.jalralin.collagemaker.activity.fragment.utils;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

/**
 * Check target fragment visibility
 */
public final class FragmentVisibility {
    public static boolean isFragmentVisible(AppCompatActivity activity, Class clazz) {
        Fragment fragment = FragmentFactory.findFragment(activity, clazz);
        return fragment != null && fragment.isVisible();
    }
}
