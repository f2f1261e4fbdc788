/*
 * Keeps a process-wide exiting flag. exit sets it, clears the editor's items through ItemUtils and
 * starts the chosen screen with FLAG_ACTIVITY_CLEAR_TOP. onScreenShown, called from
 * BaseActivity.onResume, resets it.
 */
package com.jalralin.collagemaker.activity;

import android.app.Activity;
import android.content.Intent;

import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;

/**
 * Leaves the editor, dropping its items: back to the image selector, or to the home screen.
 * isExited stays true until the next screen comes up, so a save tapped meanwhile is not started.
 */
public final class AppExit {
    private static boolean exiting;

    private AppExit() {
    }

    public static boolean exit(Activity activity, boolean toSelector) {
        // An activity that is missing or already finishing is not exited again. The false result
        // tells the caller nothing happened, and the flag stays as it was.
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        exiting = true;
        ItemUtils.clearItems();
        Intent intent = new Intent(activity, toSelector ? ImageSelectorActivity.class : MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
        return true;
    }

    public static boolean isExited() {
        return exiting;
    }

    /**
     * Called as a screen comes up: the exit under way, if any, has ended.
     */
    static void onScreenShown(Activity activity) {
        // The finishing screen's own resume must not end the exit.
        if (!activity.isFinishing()) {
            exiting = false;
        }
    }
}
