/*
 * Stateless helpers that each read one fact from a Context: display metrics, configuration,
 * resources, package manager or application info. Nothing is cached, so every call reflects the
 * current configuration, for instance after a rotation. openAppStorePage is the one that acts
 * rather than reads. It starts an activity and falls back from the store app's scheme to a web
 * address.
 */
package com.jalralin.baseutils.utils;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;
import android.view.View;

/**
 * Screen sizes and units, and what else the device and app say about themselves (language,
 * version, layout direction).
 */
public final class DimensionUtils {
    private DimensionUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncation rounds positive values to the nearest pixel; e.g. 10 dp at
        // density 2.625 is 26.25 and gives 26, while 3 dp at 1.5 is 4.5 and gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        // Pixels in the current orientation, so width and height swap on rotation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Height of the system navigation bar, 0 when the system declares none.
     */
    public static int getBottomBarHeight(Context context) {
        return getSystemDimension(context, "navigation_bar_height");
    }

    /**
     * Height of the system status bar, 0 when the system declares none.
     */
    public static int getDisplayPadding(Context context) {
        return getSystemDimension(context, "status_bar_height");
    }

    private static int getSystemDimension(Context context, String name) {
        Resources resources = context.getResources();
        // Looks the platform dimension up by name in the android package; getIdentifier returns 0
        // for an unknown name, which maps to 0 pixels.
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * The device language code, such as "en".
     */
    public static String getLanguage(Context context) {
        // Takes only the language part of the configuration's locale, without the country.
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * An android.resource uri that the content resolver opens as the resource.
     */
    public static Uri getResourceUri(Context context, int resId) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + resId);
    }

    /**
     * 0 for a content uri, 1 for a file uri or a bare path, 2 for anything else.
     */
    public static int getUriType(Context context, Uri uri) {
        // The scheme comparison is case-sensitive; a uri with no scheme, such as a plain path
        // parsed as a uri, counts as a file.
        String scheme = uri.getScheme();
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return 0;
        }
        return scheme == null || ContentResolver.SCHEME_FILE.equals(scheme) ? 1 : 2;
    }

    public static String getStackTrace(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }

    /**
     * The app's version code, 0 when the package manager does not know the app.
     */
    public static int getVersionCode(Context context) {
        try {
            // Flags 0 asks for no extra package data; only the int versionCode is read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * True for a debuggable build.
     */
    public static boolean isEnabled(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Opens the app's page in the store app, or on the store's web site when no store app is
     * installed.
     */
    public static void openAppStorePage(Context context, String packageName) {
        // The market scheme is handled by an installed store app; FLAG_ACTIVITY_NEW_TASK lets a
        // non-activity context such as the application start it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Reuses the same intent with a web address for a browser; if nothing handles that
            // either, this second call throws ActivityNotFoundException to the caller.
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            context.startActivity(intent);
        }
    }
}
