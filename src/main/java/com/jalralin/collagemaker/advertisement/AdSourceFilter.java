/*
 * Every method returns the d it was given, ignoring the context, type and order arguments. Callers
 * can therefore chain these calls, and the request comes out exactly as it went in.
 */
package com.jalralin.collagemaker.advertisement;

import android.content.Context;

import com.obrobex.baseadlib.a.d;

import java.util.List;

/**
 * Settles the ad sources of a request: the sources the caller added, ranked by the order lists
 * of the ad settings. The order lists name the mediated networks ("a-n-h" and the like), none of
 * which is linked into this build, so the caller's sources are kept as they are.
 */
final class AdSourceFilter {

    d setAdConfig(Context context, d adConfig, int adType) {
        return adConfig;
    }

    /**
     * The order list is never read, so a null or empty list gives the same result.
     */
    d setFilterFunnyList(List<String> order, d adConfig) {
        return adConfig;
    }

    d setFilterCardList(List<String> order, d adConfig) {
        return adConfig;
    }

    d setFilterBannerList(List<String> order, d adConfig) {
        return adConfig;
    }

    d setFilterVideoList(List<String> order, d adConfig) {
        return adConfig;
    }
}
