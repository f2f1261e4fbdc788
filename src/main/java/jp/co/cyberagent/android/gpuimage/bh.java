package jp.co.cyberagent.android.gpuimage;

/**
 * Rotation of the image: a is normal, b 90, c 180 and d 270 degrees.
 */
public enum bh {
    a, b, c, d
}
