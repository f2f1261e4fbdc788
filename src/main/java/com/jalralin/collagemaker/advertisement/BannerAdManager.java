/*
 * Created on the first getInstance call and reused after that; release does nothing.
 */
package com.jalralin.collagemaker.advertisement;

/**
 * The editor's banner ad. No ad network is linked into this build, so no banner is ever shown
 * and there is nothing to release.
 */
public final class BannerAdManager {
    private static BannerAdManager instance;

    public static BannerAdManager getInstance() {
        if (instance == null) {
            instance = new BannerAdManager();
        }
        return instance;
    }

    public void release() {
    }
}
