/*
 * Enumerates analytics event names: saves and opens for several screens, plus one download event.
 */
package com.jalralin.collagemaker.appdata;

public final class Analytics {

    public Analytics() {}

    public enum Event {
        total_save,
        grid_save,
        camera_save,
        edit_save,

        grid_open,
        camera_open,
        edit_open,

        download,
    }
}
