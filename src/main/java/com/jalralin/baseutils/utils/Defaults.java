/*
 * Holds one fixed default read through a method; tintStrength returns 0 to every caller.
 */
package com.jalralin.baseutils.utils;

/**
 * Default values of filter settings.
 */
public final class Defaults {
    private Defaults() {
    }

    /**
     * No tint.
     */
    public static float tintStrength() {
        return 0f;
    }
}
