/*
 * Queries MediaStore for image file paths, newest first, on one background thread. It then posts
 * the list to whichever callback the shared instance holds when the result arrives on the main
 * thread. getInstance and load share a single instance, so every caller uses the same executor and
 * callback.
 */
package com.jalralin.collagemaker.activity.gallery.loader;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the device's images from MediaStore, newest first, off the main thread, and hands the file
 * paths to its callback on the main thread. A null callback keeps the current one.
 */
public final class GalleryLauncher {
    private static final String TAG = "GalleryLauncher";
    /**
     * Created eagerly; every getInstance call returns this object.
     */
    private static final GalleryLauncher INSTANCE = new GalleryLauncher();
    /**
     * A single thread, so loads run one at a time in the order they were submitted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Shared by all callers; the last non-null callback passed to getInstance receives every later
     * result.
     */
    private MediaLoader.Callback callback;

    public static GalleryLauncher getInstance(MediaLoader.Callback callback) {
        if (callback != null) {
            INSTANCE.callback = callback;
        }
        return INSTANCE;
    }

    public void load(final String mimeType) {
        // The context is read on the calling thread before the work is queued.
        final Context context = CollageMakerApplication.getAppContext();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final List<String> result = query(context, mimeType == null ? "image/*" : mimeType);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The callback is read at delivery, not at load, so a callback set after
                        // load was called still receives that load's result.
                        if (callback != null) {
                            callback.onMediaLoaded(result);
                        }
                    }
                });
            }
        });
    }

    private static List<String> query(Context context, String mimeType) {
        List<String> result = new ArrayList<>();
        String selection = mimeType.endsWith("/*") ? MediaStore.Images.Media.MIME_TYPE + " LIKE ?"
                : MediaStore.Images.Media.MIME_TYPE + " = ?";
        String arg = mimeType.endsWith("/*") ? mimeType.replace("*", "%") : mimeType;
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, selection, new String[]{arg},
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // A null cursor yields an empty list; try-with-resources skips closing a null
            // resource.
            while (cursor != null && cursor.moveToNext()) {
                result.add(cursor.getString(0));
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "query failed: " + e);
        }
        return result;
    }
}
