/*
 * Opens a path as a file stream or an asset stream, decodes it into one bitmap, and holds that
 * bitmap until release() recycles it. Call release only after any upload that uses the bitmap has
 * run.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads lookup images. A path starting with "/" is a file (a downloaded store pack); any other
 * path is an asset. The last image is kept until release() recycles it.
 */
public final class LookupImageLoader {
    /**
     * Only the latest image is held, and loading again drops the earlier reference without
     * recycling it.
     */
    private Bitmap bitmap;

    /**
     * Returns null when the image can't be read.
     */
    public final Bitmap load(Context context, String path) {
        // The stream is closed even when decoding fails. A null path throws a
        // NullPointerException, which is not caught here.
        try (InputStream in = path.startsWith("/") ? new FileInputStream(path) : context.getAssets().open(path)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    public final void release() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
