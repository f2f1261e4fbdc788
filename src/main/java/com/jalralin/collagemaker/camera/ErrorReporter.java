/*
 * Holds the application context set by init and builds on it. report sends a throwable to
 * analytics, or parks it while there is no context yet. The toast helpers show messages, and the
 * file helpers create time-named files in the camera, save, cache and log folders. Most members
 * read the static context, so init must run before them; report is the one that tolerates an early
 * call.
 */
package com.jalralin.collagemaker.camera;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;
import android.widget.Toast;

import com.dalrarix.lib.analytics.AnalyticsTracker;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.appdata.AppConstants;
import com.jalralin.collagemaker.appdata.AppPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Reports errors to analytics and shows them to the user, and places the app's camera, output,
 * copy and log files.
 */
public final class ErrorReporter {

    /**
     * Appended to the package name it gives the FileProvider authority the manifest declares.
     */
    public static final String authoritySuffix = ".fileprovider";

    /**
     * This is null until init; getContext, getAuthorityPrefix and showError depend on it.
     */
    private static Context context;

    /**
     * An error reported before init is held here until getPendingError takes it.
     */
    private static Throwable pendingError;

    public static void init(Application application) {
        context = application.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static String getAuthorityPrefix() {
        return context.getPackageName();
    }

    public static void report(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        if (context == null) {
            // Only the latest early error is kept; a second one before init replaces the first.
            pendingError = throwable;
            return;
        }
        LogUtils.e("ErrorReporter", "report: " + throwable);
        AnalyticsTracker.logError(context, throwable.getMessage(), throwable);
    }

    public static void report(Activity activity, String message) {
        // The message goes to analytics wrapped in an exception and is also shown to the user.
        report(new IllegalStateException(message));
        showToast(activity, message);
    }

    public static Throwable getPendingError() {
        // Reading clears the slot, so each parked error is handed out once.
        Throwable error = pendingError;
        pendingError = null;
        return error;
    }

    public static void showToast(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the message centred, moved down by yOffset pixels.
     */
    public static void showError(String message, int yOffset) {
        // Uses the application context, so it needs no activity but does need init.
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, yOffset);
        toast.show();
    }

    /**
     * Opens the user's mail app with the report as its text.
     */
    public static void sendReport(Activity activity, String message, String subject) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        try {
            activity.startActivity(Intent.createChooser(intent, subject));
        } catch (Exception e) {
            // A start failure is reported instead of thrown.
            report(e);
        }
    }

    /**
     * "IMG_" plus the time to the millisecond, e.g. IMG_20240131_235959123.jpg for suffix ".jpg".
     */
    private static File createFile(String dir, String suffix) {
        File folder = new File(dir);
        // Creates the folder if it is missing; the file itself is only named here, not created.
        folder.mkdirs();
        // Names are unique only to the millisecond, so two calls within one millisecond in the
        // same folder give the same file.
        return new File(folder, "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(new Date()) + suffix);
    }

    /**
     * A file in the camera folder, inside the FileProvider's external path, for the camera app to
     * write the photo into.
     */
    public static File createCameraFile(Activity activity, String suffix) {
        return createFile(AppConstants.CAMERA_DIR, suffix);
    }

    /**
     * A file in the save folder, where a taken photo is moved to.
     */
    public static File createOutputFile(Activity activity, String suffix) {
        return createFile(AppPreferences.getSavePath(activity), suffix);
    }

    public static String getDefaultSavePath() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "GlitchCam");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getLogDir(Context context) {
        File dir = new File(context.getFilesDir(), "log");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * Copies the uri's content into the cache folder and returns the copy's path, or null when it
     * cannot be read.
     */
    public static String copyFromUri(Context context, Uri uri) {
        // The copy gets a .jpg suffix whatever the content type.
        File file = createFile(context.getCacheDir().getAbsolutePath(), ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            // Copies in 8 KB chunks until read reports the end.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            report(e);
            // Removes a partly written copy so that no broken file is left in the cache.
            file.delete();
            return null;
        }
    }
}
