/*
 * Keeps a process-wide selection list and decodes image files on two worker threads. Each decoded
 * bitmap is posted back to the main thread and set on the requesting ImageView, unless the view
 * has meanwhile been asked to show another path.
 */
package com.jalralin.collagemaker.activity.gallery.utils;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.jalralin.collagemaker.camera.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The gallery's selection and its image loading: decodes a file at most w x h off the main thread
 * and shows it in the given view.
 */
public final class GalleryHelper {
    private static final GalleryHelper INSTANCE = new GalleryHelper();
    /**
     * Static and shared by every caller; resetSelection empties it for all of them.
     */
    private static final List<String> selection = new ArrayList<>();
    /**
     * Two threads, so at most two decodes run at once and further requests queue behind them.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static GalleryHelper getInstance() {
        return INSTANCE;
    }

    public static void resetSelection() {
        selection.clear();
    }

    public void loadImage(final String path, final ImageView view, final int width, final int height) {
        // The tag records the latest request. A reused view that is later tagged with another path
        // ignores this older result.
        view.setTag(path);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The decode runs on a worker thread with the requested width and height as
                // bounds.
                final Bitmap bitmap = BitmapUtils.loadBitmap(view.getContext(), width, height,
                        Uri.fromFile(new File(path)));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null bitmap or a stale tag leaves the view's current image unchanged.
                        if (bitmap != null && path.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }
}
