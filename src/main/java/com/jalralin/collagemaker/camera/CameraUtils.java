/*
 * Launches the system camera to capture a photo into a new file, and turns a picked image URI into
 * a local photo file. takePhoto passes the new file's URI to the capture intent and returns the
 * file. The caller keeps that file and reads it once the result for request code 4 comes back.
 * saveUriAsPhotoFile moves the source image into a new output file, or copies it if the move
 * fails.
 */
package com.jalralin.collagemaker.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.jalralin.baseutils.utils.FileCheckUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.PathUtils;
import com.jalralin.baseutils.utils.TraceUtils;

import java.io.File;
import java.io.IOException;

public final class CameraUtils {

    /**
     * Returns null when activity is null. It also returns null, without launching anything, when
     * no app handles the capture action or the file cannot be created. When a file is returned,
     * the camera has been started and writes its image there.
     */
    public static File takePhoto(Activity activity) {
        if (activity == null) {
            LogUtils.log("CameraUtils", "takePhoto failed, activity == null");
            return null;
        }
        TraceUtils.log("CameraUtils:takePhoto-Activity");
        File file = null;
        Intent i = new Intent("android.media.action.IMAGE_CAPTURE");
        // resolveActivity returns null when no installed app handles image capture; starting the
        // intent anyway would throw.
        if (i.resolveActivity(activity.getPackageManager()) != null) {
            try {
                // A failure here is logged and swallowed, which leaves file null so the camera is
                // never started.
                file = ErrorReporter.createCameraFile(activity, ".jpg");
            } catch (Exception ex) {
                LogUtils.logException("CameraUtils", "take photo create file failed!", ex);
                ex.printStackTrace();
            }
            if (file != null) {
                // Newer platforms require a content URI from the FileProvider instead of a file URI
                if (Build.VERSION.SDK_INT > 23) {
                    // The authority, built from the prefix plus the suffix, must match a
                    // FileProvider declared in the manifest, or getUriForFile throws.
                    Uri contentUri = FileProvider.getUriForFile(activity, ErrorReporter.getAuthorityPrefix() + ErrorReporter.authoritySuffix, file);
                    LogUtils.log("CameraUtils", "getUriForFile uri=" + contentUri);
                    // The camera app reads "output" as the destination for the full-size image.
                    i.putExtra("output", contentUri);
                    i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    i.putExtra("android.intent.extra.videoQuality", 1);
                } else {
                    i.putExtra("output", Uri.fromFile(file));
                    i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    i.putExtra("android.intent.extra.videoQuality", 1);
                }
                // The result comes back to the activity's onActivityResult under request code 4,
                // which the caller must match.
                activity.startActivityForResult(i, 4);
            }
        }
        return file;
    }

    /**
     * Returns null for a null URI. Otherwise the source is resolved to a path through
     * PathUtils.getPath and ends up in a new .jpg output file.
     */
    public static File saveUriAsPhotoFile(Activity activity, Uri uri) throws IOException {
        File dstFile = null;
        if (uri != null) {
            File srcFile = new File(PathUtils.getPath(uri));
            dstFile =  ErrorReporter.createOutputFile(activity, ".jpg");
            // Renaming moves the file, so on success the source path no longer exists. Where it
            // fails, as across volumes, the photo is copied instead.
            if (!srcFile.renameTo(dstFile)) {
                FileCheckUtils.copyFile(srcFile.getPath(), dstFile.getPath());
            }
        }
        return dstFile;
    }
}
