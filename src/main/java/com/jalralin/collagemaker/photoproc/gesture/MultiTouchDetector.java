/*
 * Detector built with both listeners null; until setGestureListener is called, its moves produce
 * no callbacks and return false.
 */
package com.jalralin.collagemaker.photoproc.gesture;

import android.content.Context;

/**
 * A TouchGestureDetector whose listener is set after it is made, and which reports no twist.
 */
public class MultiTouchDetector extends TouchGestureDetector {

    public MultiTouchDetector(Context context) {
        super(context, null, null);
    }
}
