/*
 * The orientations, upright and three quarter turns, that setRotation passes on to
 * textureCoordinates.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * Rotation of the image.
 */
public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270
}
