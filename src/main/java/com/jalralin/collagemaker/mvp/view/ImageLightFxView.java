/*
 * Adds one call to EditorView: the preview's rectangle.
 */
package com.jalralin.collagemaker.mvp.view;

import android.graphics.Rect;

/**
 * The light effect tool's view. Raw like the fragments' BaseAttachFragment base.
 */
public interface ImageLightFxView extends EditorView {
    Rect getPreviewRect();
}
