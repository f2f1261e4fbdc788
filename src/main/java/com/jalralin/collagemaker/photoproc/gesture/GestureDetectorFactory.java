/*
 * Creates a TouchGestureDetector wired to a drag and pinch listener and a twist listener, and
 * calls init so it starts with no gesture in progress and no pinch baseline.
 */
package com.jalralin.collagemaker.photoproc.gesture;

import android.content.Context;

/**
 * Builds the detector an editor view feeds its touches to.
 */
public final class GestureDetectorFactory {

    private GestureDetectorFactory() {
    }

    public static TouchGestureDetector create(Context context, GestureListener listener,
                                              ScaleEvent.ScaleGestureListener twistListener) {
        TouchGestureDetector detector = new TouchGestureDetector(context, listener, twistListener);
        detector.init();
        return detector;
    }
}
