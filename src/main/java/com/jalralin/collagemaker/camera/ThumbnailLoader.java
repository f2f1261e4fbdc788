/*
 * Decodes a saved image file and puts it into two image views of the result page.
 */
package com.jalralin.collagemaker.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows a saved image in the result page's preview and thumbnail.
 */
public final class ThumbnailLoader {

    /**
     * Decodes on the calling thread at the size of width x height, then sets both views on the
     * main thread. An unreadable file leaves them as they are.
     */
    public static void load(Activity activity, final ImageView preview, final ImageView thumbnail,
                            String path, int width, int height) {
        // The decode blocks the calling thread; the path is wrapped as a file uri for BitmapUtils,
        // which shrinks it toward width x height.
        final Bitmap bitmap = BitmapUtils.loadBitmap(activity, width, height, Uri.fromFile(new File(path)));
        if (bitmap == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both views show the same bitmap object.
                preview.setImageBitmap(bitmap);
                thumbnail.setImageBitmap(bitmap);
            }
        });
    }
}
