/*
 * Each put writes into one Bundle and returns the builder, and a repeated key keeps the last
 * value. build returns that same Bundle, so puts made afterwards still change it.
 */
package com.jalralin.baseutils.utils;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Fills a Bundle in one chained expression.
 */
public class BundleBuilder {
    private final Bundle bundle = new Bundle();

    public BundleBuilder put(String key, int value) {
        bundle.putInt(key, value);
        return this;
    }

    public BundleBuilder put(String key, ArrayList<String> value) {
        bundle.putStringArrayList(key, value);
        return this;
    }

    public Bundle build() {
        return bundle;
    }
}
