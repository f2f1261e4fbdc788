/*
 * The constants run 0 to 3 in quarter-turn order, and the default colour mode is the unrotated
 * value, 0.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * The int form of the rotations in Rotation, as FilterProperty keeps its colorMode.
 */
public final class FilterDefaults {
    public static final int NORMAL = 0;
    public static final int ROTATION_90 = 1;
    public static final int ROTATION_180 = 2;
    public static final int ROTATION_270 = 3;
    public static final int DEFAULT_COLOR_MODE = NORMAL;
}
