/*
 * Hosts a single full-screen FrameLayout that HomeAds fills with its banner; the screen has no
 * layout resource of its own.
 */
package com.jalralin.collagemaker.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.jalralin.collagemaker.advertisement.HomeAds;

/**
 * The gift screen: loads a house ad through HomeAds, whose listener closes the screen when none
 * loads.
 */
public class FunnyAdActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout banner = new FrameLayout(this);
        setContentView(banner);
        new HomeAds(this).fillBanner(banner);
    }
}
