/*
 * Holds Callback, which GalleryLauncher calls on the main thread with a possibly empty list of
 * paths.
 */
package com.jalralin.collagemaker.activity.gallery.loader;

import java.util.List;

/**
 * What GalleryLauncher reports its device images to.
 */
public interface MediaLoader {
    interface Callback {
        void onMediaLoaded(List<String> paths);
    }
}
