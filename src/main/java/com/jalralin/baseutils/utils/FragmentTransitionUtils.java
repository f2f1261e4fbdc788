/*
 * Scale animations of a fragment's root view, pivoting on a given point such as a tapped button.
 * animateEnter scales in from zero, while removeFragment scales out to zero and then takes the
 * fragment off. Both animations last 300 ms.
 */
package com.jalralin.baseutils.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * A full-screen fragment that grows out of a point on entry and shrinks back into it on removal.
 */
public final class FragmentTransitionUtils {
    private static final long DURATION_MS = 300;

    private FragmentTransitionUtils() {
    }

    public static void animateEnter(View view, int x, int y) {
        view.setPivotX(x);
        view.setPivotY(y);
        // Scale is zeroed before animating, so the view starts as a point at the pivot even when
        // it is already laid out.
        view.setScaleX(0f);
        view.setScaleY(0f);
        view.animate().scaleX(1f).scaleY(1f).setDuration(DURATION_MS).start();
    }

    /**
     * Shrinks the fragment tagged with the class name into (x, y), then pops it off the back
     * stack, or removes it when it was not added to the back stack.
     */
    public static void removeFragment(AppCompatActivity activity, Class<? extends Fragment> clazz, int x, int y) {
        final FragmentManager manager = activity.getSupportFragmentManager();
        // Looks the fragment up by the class's full name, so it must have been added with that
        // tag; otherwise nothing happens.
        final Fragment fragment = manager.findFragmentByTag(clazz.getName());
        if (fragment == null) {
            return;
        }
        Runnable remove = new Runnable() {
            @Override
            public void run() {
                // popBackStack pops the top entry, whatever fragment it holds;
                // commitAllowingStateLoss lets the removal go through even after the activity has
                // saved its state.
                if (manager.getBackStackEntryCount() > 0) {
                    manager.popBackStack();
                } else {
                    manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                }
            }
        };
        View view = fragment.getView();
        if (view == null) {
            // With no view there is nothing to animate, so removal happens at once.
            remove.run();
            return;
        }
        view.setPivotX(x);
        view.setPivotY(y);
        // The end action runs only when the animation ends normally; if it is cancelled, the
        // fragment stays.
        view.animate().scaleX(0f).scaleY(0f).setDuration(DURATION_MS).withEndAction(remove).start();
    }
}
