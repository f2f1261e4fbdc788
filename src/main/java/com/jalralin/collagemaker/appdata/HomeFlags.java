/*
 * Reads two home-screen booleans from a Bundle, the rate-popup and home-button keys, each through
 * the inherited getBooleanFlag helper.
 */
package com.jalralin.collagemaker.appdata;

import android.os.Bundle;

public final class HomeFlags extends SavedStateReader {
    public HomeFlags() {
    }

    public static boolean hasPopupRate(Bundle bundle) {
        return getBooleanFlag(bundle, "KEY_HAS_POPUP_RATE");
    }

    public static boolean isHomeButtonEnabled(Bundle bundle) {
        return getBooleanFlag(bundle, "KEY_ENABLED_SHOW_BTN_HOME");
    }
}
