/*
 * Maps each settings entry to a page key, which goes to SettingWebViewActivity in the "content"
 * extra. This screen stays open beneath the page.
 */
package com.jalralin.collagemaker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

/**
 * The settings list: each entry opens SettingWebViewActivity on its page; back returns home.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.setting_faq).setOnClickListener(this);
        findViewById(R.id.setting_thankyou).setOnClickListener(this);
        findViewById(R.id.setting_privacypolicy).setOnClickListener(this);
        findViewById(R.id.setting_legal).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String content;
        switch (v.getId()) {
            case R.id.setting_faq:
                content = "FAQ";
                break;
            case R.id.setting_thankyou:
                content = "ThankYou";
                break;
            case R.id.setting_privacypolicy:
                content = "PrivacyPolicy";
                break;
            case R.id.setting_legal:
                content = "Legal";
                break;
            // Among the registered views, only btn_back reaches the default case.
            default:
                onBackPressed();
                return;
        }
        Intent intent = new Intent(this, SettingWebViewActivity.class);
        intent.putExtra("content", content);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Starts home explicitly rather than relying on the back stack, then closes this screen.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
