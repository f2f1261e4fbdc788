package com.jalralin.collagemaker.activity;

import android.app.Activity;
import android.content.Intent;

import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;

import java.lang.ref.WeakReference;

/**
 * Leaves the editor, dropping its items: back to the image selector, or to the home screen.
 * isExited stays true while the editor that was left is finishing, so a save tapped meanwhile is
 * not started.
 */
public final class AppExit {
    private static WeakReference<Activity> exiting = new WeakReference<>(null);

    private AppExit() {
    }

    public static boolean exit(Activity activity, boolean toSelector) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        exiting = new WeakReference<>(activity);
        ItemUtils.clearItems();
        Intent intent = new Intent(activity, toSelector ? ImageSelectorActivity.class : MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
        return true;
    }

    public static boolean isExited() {
        Activity activity = exiting.get();
        return activity != null && activity.isFinishing();
    }
}
