/*
 * Process-wide singleton holding a single AppInfoProvider set by init(). A later init replaces the
 * earlier provider, and until the first call the field stays null.
 */
package com.jalralin.baseutils;

import android.content.Context;

import java.util.List;

/**
 * Holds the app's answers to what the library needs to know about it (context, names, paths),
 * handed in once at startup.
 */
public final class AppCallbackManager {
    private static final AppCallbackManager INSTANCE = new AppCallbackManager();

    private AppInfoProvider provider;

    public static AppCallbackManager getInstance() {
        return INSTANCE;
    }

    public void init(AppInfoProvider provider) {
        this.provider = provider;
    }

    public interface AppInfoProvider {
        String getUuid();

        String getSavePath();

        String getAppName();

        String getLogDir();

        List<String> getPackageNames();

        Context getContext();
    }
}
