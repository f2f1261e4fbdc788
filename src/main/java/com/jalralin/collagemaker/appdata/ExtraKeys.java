package com.jalralin.collagemaker.appdata;

/**
 * Declares nothing itself; it adds only what SavedStateReader provides.
 */
public final class ExtraKeys extends SavedStateReader {
    public ExtraKeys() {
    }

}
