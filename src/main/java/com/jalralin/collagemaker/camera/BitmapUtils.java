/*
 * Image decoding helpers shared by the screens. loadBitmap chains the rest: decodeBounds reads
 * only the size, calculateInSampleSize picks a power-of-two shrink for the wanted size, and the
 * retrying decodeBitmap decodes, doubling the sample size whenever memory runs out. All stream
 * readers go through openStream, so plain paths and uris take the same route. Failures come back
 * as null, -1 sizes or 0 degrees rather than exceptions.
 */
package com.jalralin.collagemaker.camera;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.jalralin.baseutils.geometry.Size;
import com.jalralin.baseutils.utils.LogUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes images from uris, files and resources at a sample size that fits the wanted size.
 */
public final class BitmapUtils {

    public static boolean isValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    /**
     * Skips null and already recycled bitmaps, so calling it twice is harmless.
     */
    public static void recycle(Bitmap bitmap) {
        if (isValid(bitmap)) {
            bitmap.recycle();
        }
    }

    /**
     * The largest power of two that keeps both decoded sides at or above the wanted ones, e.g.
     * 4000x3000 for 1000x1000 gives 2.
     */
    public static int calculateInSampleSize(int reqWidth, int reqHeight, int width, int height) {
        int sampleSize = 1;
        if (width > reqWidth || height > reqHeight) {
            // Testing the halves keeps the decoded sides at or above the wanted ones. For example,
            // 4000x3000 for 500x500 goes 1, 2, 4 and then stops, since 2000/4 = 500 passes but
            // 1500/4 = 375 fails, giving a 1000x750 decode.
            while ((width / 2) / sampleSize >= reqWidth && (height / 2) / sampleSize >= reqHeight) {
                sampleSize *= 2;
            }
        }
        return sampleSize;
    }

    /**
     * A uri without a scheme is read as a file path.
     */
    private static InputStream openStream(Context context, Uri uri) throws IOException {
        return uri.getScheme() == null ? new FileInputStream(uri.getPath())
                : context.getContentResolver().openInputStream(uri);
    }

    public static Bitmap decodeBitmap(Context context, Uri uri, BitmapFactory.Options opts) {
        try (InputStream in = openStream(context, uri)) {
            return BitmapFactory.decodeStream(in, null, opts);
        } catch (Exception e) {
            LogUtils.e("BitmapUtils", "decodeBitmap failed, uri=" + uri + ", " + e);
            return null;
        }
    }

    /**
     * On OutOfMemoryError the sample size is doubled and the decode tried again, up to retries
     * times.
     */
    public static Bitmap decodeBitmap(Context context, Uri uri, BitmapFactory.Options opts, int retries) {
        for (int i = 0; ; i++) {
            try {
                return decodeBitmap(context, uri, opts);
            } catch (OutOfMemoryError e) {
                if (i >= retries) {
                    LogUtils.e("BitmapUtils", "decodeBitmap out of memory, uri=" + uri);
                    return null;
                }
                // The options object is changed in place, so the caller sees the last sample size
                // tried. An unset size of 0 counts as 1, so 0 becomes 2 and 2 becomes 4.
                opts.inSampleSize = Math.max(1, opts.inSampleSize) * 2;
            }
        }
    }

    /**
     * Fills opts.outWidth and opts.outHeight; both are -1 when the uri cannot be read.
     */
    public static void decodeBounds(Context context, Uri uri, BitmapFactory.Options opts) {
        // With bounds only, the decoder returns no bitmap and just fills the out fields; the -1
        // presets remain when the stream fails or cannot be decoded.
        opts.inJustDecodeBounds = true;
        opts.outWidth = -1;
        opts.outHeight = -1;
        decodeBitmap(context, uri, opts);
    }

    public static Bitmap decodeResource(Resources resources, int resId) {
        return BitmapFactory.decodeResource(resources, resId);
    }

    /**
     * Decoded at the sample size for width x height, so each side stays at or above it.
     */
    public static Bitmap loadBitmap(Context context, int width, int height, Uri uri) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        decodeBounds(context, uri, opts);
        // Zero or negative sides mean the bounds read failed, so there is nothing to decode.
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return null;
        }
        // This must be cleared, or the second decode would again return only the bounds.
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = calculateInSampleSize(width, height, opts.outWidth, opts.outHeight);
        // There is one retry: for example, a computed sample of 2 is tried once more at 4 if
        // memory runs out.
        return decodeBitmap(context, uri, opts, 1);
    }

    /**
     * The file's size, -1 x -1 when it cannot be read.
     */
    public static Size getImageSize(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        return new Size(opts.outWidth, opts.outHeight);
    }

    public static float getAspectRatio(Size size) {
        // This is float division: the -1 x -1 of an unreadable file gives 1, and a zero height
        // gives an infinite or NaN ratio.
        return (float) size.getWidth() / size.getHeight();
    }

    /**
     * The file path of a file uri, a plain path or a media content uri; null when there is none.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // Any non-content uri, including a file uri, just yields its path part.
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            // A null cursor or an empty result leaves the method to return null.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            LogUtils.e("BitmapUtils", "getPathFromUri failed, uri=" + uri + ", " + e);
        }
        return null;
    }

    /**
     * The rotation the EXIF orientation asks for, 0 when there is none.
     */
    public static int getExifDegree(Context context, Uri uri) {
        try (InputStream in = openStream(context, uri)) {
            switch (new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Other orientations, including the mirrored ones, count as no turn.
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }
}
