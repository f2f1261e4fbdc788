/*
 * Holds app-wide constant tables, all filled once by the static initializer when the class is
 * first loaded: a camera folder path, two device-model lists, a colour palette, mask drawable ids
 * and a set of blend modes. The final modifier fixes only the references, so the elements of these
 * public arrays can still be written by any caller.
 */
package com.jalralin.collagemaker.appdata;

import android.graphics.PorterDuff;
import android.os.Environment;

import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

import java.util.Arrays;
import java.util.List;

public final class AppConstants {
    public static final String CAMERA_DIR;
    public static final String[] LG_DEVICE_MODELS;
    public static final String[] OTHER_DEVICE_MODELS;
    public static final String[] EMPTY_STRINGS;
    public static final String[] COLOR_HEX_VALUES;
    public static final int[] MASK_SHAPE_RES_IDS;
    public static final List<PorterDuff.Mode> PORTER_DUFF_MODES;
    static {
        // Built once from the external storage root plus /DCIM/Camera and kept as a fixed string
        // for the life of the process.
        CAMERA_DIR = Environment.getExternalStorageDirectory() + "/DCIM/Camera";
        LG_DEVICE_MODELS = new String[]{
                "LG-E405",
                "LG-E405f",
                "LG-E400",
                "LG-E400f",
                "LG-L38C",
                "LGL35G",
        };
        OTHER_DEVICE_MODELS = new String[]{
                "ASUS_Z00",
                "Redmi Note 3",
                "Redmi Note 2",
                "HTC_E9pw",
                "E5653",
                "E5603",
                "Mi-4c",
        };

        // A shared zero-length array, usable wherever an empty String[] is needed without
        // allocating a new one.
        EMPTY_STRINGS = new String[0];
        // 51 hex colour strings, each in #rrggbb form.
        COLOR_HEX_VALUES = new String[]{
                "#ffffff", "#bbbbbb", "#4e4e4e", "#212121", "#000000",
                "#ffd7cd", "#f9ab9d", "#ec5c60", "#cb3243", "#cd181f", "#ff0000",
                "#fff2ca", "#fde472", "#f3af59", "#fc7f3d", "#ed3f0f",
                "#fff1f1", "#ffe1e4", "#ffa4b9", "#ff679f", "#fb2c78",
                "#e7d5e7", "#d3a6d8", "#ba66af", "#a53b8e", "#65218c",
                "#99d2f9", "#81adea", "#2961a9", "#0e2e89", "#171982",
                "#a5e7f6", "#7ce3ff", "#00b0d0", "#058bc0", "#08447e",
                "#deeee9", "#b3d0c5", "#4daf9d", "#21887c", "#0f664e",
                "#d3e5a6", "#aace87", "#a3af38", "#6d822b", "#366131",
                "#e4d9c0", "#d6c392", "#a3815a", "#72462f", "#3e3129",
        };
        // Index 0 holds -1 instead of a drawable id, so the 14 mask shape drawables sit at indices
        // 1 to 14.
        MASK_SHAPE_RES_IDS = new int[]{
                -1,
                R.drawable.mask_shape01_01, R.drawable.mask_shape01_02,
                R.drawable.mask_shape01_03, R.drawable.mask_shape01_04, R.drawable.mask_shape01_05,
                R.drawable.mask_shape01_06, R.drawable.mask_shape01_07, R.drawable.mask_shape01_08,
                R.drawable.mask_shape01_09, R.drawable.mask_shape01_10, R.drawable.mask_shape01_11,
                R.drawable.mask_shape01_12, R.drawable.mask_shape01_13, R.drawable.mask_shape01_14
        };
        // Fixed-size list from Arrays.asList: set works, but add or remove throws
        // UnsupportedOperationException; CLEAR is at index 0 and ADD at index 6.
        PORTER_DUFF_MODES = Arrays.asList(PorterDuff.Mode.CLEAR, PorterDuff.Mode.MULTIPLY,
                PorterDuff.Mode.SCREEN, PorterDuff.Mode.LIGHTEN,
                PorterDuff.Mode.DARKEN, PorterDuff.Mode.OVERLAY, PorterDuff.Mode.ADD);
    }
}
