/*
 * Every screen built on this class reports each resume to AppExit, which ends any exit in progress
 * once a live screen is showing.
 */
package com.jalralin.collagemaker.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();
        AppExit.onScreenShown(this);
    }
}
