/*
 * Applies the language saved in preferences to a context in one of two ways: wrapContext returns a
 * new context built from a copied configuration, while initialize rewrites the activity's own
 * resources in place. An empty or missing language leaves both untouched.
 */
package com.jalralin.collagemaker.camera;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.jalralin.collagemaker.appdata.AppPreferences;

import java.util.Locale;

/**
 * Applies the language chosen in the app's settings; with none chosen the system's stays.
 */
public final class ActivityHelper {

    public static Context wrapContext(Context context) {
        String language = AppPreferences.getLanguage(context);
        if (TextUtils.isEmpty(language)) {
            return context;
        }
        // Copying keeps the caller's configuration unchanged, so only the returned context gets
        // the locale.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(Locale.forLanguageTag(language));
        return context.createConfigurationContext(config);
    }

    public static void initialize(Activity activity) {
        String language = AppPreferences.getLanguage(activity);
        if (!TextUtils.isEmpty(language)) {
            // Here the live configuration object itself is changed, then pushed back into the same
            // resources.
            Configuration config = activity.getResources().getConfiguration();
            config.setLocale(Locale.forLanguageTag(language));
            activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());
        }
    }
}
