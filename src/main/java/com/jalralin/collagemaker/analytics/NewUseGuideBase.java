/*
 * Abstract base whose subclasses share one static Context, taken from CollageMakerApplication when
 * the class is initialized.
 */
package com.jalralin.collagemaker.analytics;

import android.content.Context;

import com.jalralin.collagemaker.activity.CollageMakerApplication;

/**
 * Gives the new-user trackers the application context. It is read when the class loads, so a
 * tracker is first used after the application has started.
 */
public abstract class NewUseGuideBase {
    /**
     * Read only once; a null value from getAppContext at that moment stays null for good.
     */
    protected static Context appContext = CollageMakerApplication.getAppContext();
}
