package com.jalralin.collagemaker.appdata;

/**
 * Declares nothing itself; it adds only what BaseFilterFragment provides.
 */
public final class ExtraKeys extends BaseFilterFragment {
    public ExtraKeys() {
    }

}
