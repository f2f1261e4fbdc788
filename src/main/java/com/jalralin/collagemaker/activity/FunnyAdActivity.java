package com.jalralin.collagemaker.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.jalralin.collagemaker.advertisement.HomeAds;

/**
 * The gift screen: shows a house ad through HomeAds. House ads are an ad service; with none loaded
 * the screen closes at once.
 */
public class FunnyAdActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout banner = new FrameLayout(this);
        setContentView(banner);
        HomeAds homeAds = new HomeAds(this);
        if (homeAds.isLoaded()) {
            homeAds.fillBanner(banner);
        } else {
            finish();
        }
    }
}
