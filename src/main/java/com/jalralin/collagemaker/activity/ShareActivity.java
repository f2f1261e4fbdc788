/*
 * Forwards a shared image to the home screen and closes itself without showing anything.
 */
package com.jalralin.collagemaker.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * The share entry: an image that another app sends (ACTION_SEND) lands here. Its EXTRA_STREAM goes
 * on to MainActivity in the extras that ImageMainPresenter.handleShareIntent reads, and this
 * screen closes.
 */
public class ShareActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("EXTRA_KEY_FROM_SHARE_ACTIVITY", true);
        // False when the share carried no stream, and then EXTRA_KEY_FILE_PATH is left out.
        intent.putExtra("EXTRA_KEY_URI_SUPPORTED", uri != null);
        if (uri != null) {
            intent.putExtra("EXTRA_KEY_FILE_PATH", uri.toString());
        }
        startActivity(intent);
        finish();
    }
}
