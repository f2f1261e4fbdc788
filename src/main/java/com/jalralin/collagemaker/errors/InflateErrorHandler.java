/*
 * Wraps an activity whose layout failed: handle shows a short toast and then finishes the
 * activity, so the broken page does not stay on screen.
 */
package com.jalralin.collagemaker.errors;

import android.app.Activity;
import android.widget.Toast;

import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

/**
 * For a page whose layout could not be inflated, e.g. when the system WebView is missing: tells
 * the user and closes the page.
 */
public final class InflateErrorHandler {
    private final Activity activity;

    public InflateErrorHandler(Activity activity) {
        this.activity = activity;
    }

    public void handle() {
        Toast.makeText(activity, R.string.page_open_failed_hint, Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
