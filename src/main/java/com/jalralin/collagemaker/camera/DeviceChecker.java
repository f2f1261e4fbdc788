/*
 * Static checks on the build's model and system level that decide whether hardware drawing and the
 * GPU paths are used; the model lists come from AppConstants.
 */
package com.jalralin.collagemaker.camera;

import android.content.Context;
import android.os.Build;

import com.jalralin.collagemaker.appdata.AppConstants;

import java.util.Arrays;

/**
 * Device models and systems that the GPU and hardware-drawn paths leave out.
 */
public final class DeviceChecker {

    /**
     * Models that draw the item view without hardware acceleration.
     */
    public static boolean isInBlackList(Context context) {
        // This needs an exact match on the model string, unlike isPreferredDevice, which matches
        // by prefix.
        return Arrays.asList(AppConstants.LG_DEVICE_MODELS).contains(Build.MODEL);
    }

    /**
     * False for the models, or model families such as "ASUS_Z00", that leave the filter
     * pipeline's main pass off.
     */
    public static boolean isPreferredDevice(Context context) {
        for (String model : AppConstants.OTHER_DEVICE_MODELS) {
            // A null model matches nothing, so the device counts as preferred.
            if (Build.MODEL != null && Build.MODEL.startsWith(model)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Systems below API 18 have no hardware-accelerated drawing for the GPU test.
     */
    public static boolean isUnsupportedSystem(Context context) {
        return Build.VERSION.SDK_INT < 18;
    }
}
