/*
 * Shows one of four settings web pages (FAQ, thank-you, privacy policy, legal) in an embedded
 * WebView. The page and its title are chosen from the "content" intent extra, and FAQ is used when
 * that extra is absent. If layout inflation fails, InflateErrorHandler takes over and all view
 * setup is skipped. Both the on-screen back button and the hardware Back key return to
 * SettingActivity. A static flag can also hand the same URL to an external browser once.
 */
package com.jalralin.collagemaker.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalralin.collagemaker.errors.InflateErrorHandler;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

public class SettingWebViewActivity extends BaseActivity {
   /**
    * Static, so it outlives any single instance; onCreate reads it and then resets it, so the
    * external browser opens at most once each time the flag is set.
    */
   private static boolean openInExternalBrowser;
   private String url;
   private WebView webView;
   private ProgressBar progressBar;
   private TextView titleView;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // All view lookups below are skipped when this is true, since the layout's views may not
      // exist if setContentView threw.
      boolean hasError = false;
      try {
         setContentView(R.layout.settings_webview);
      } catch (Exception e) {
         hasError = true;
         e.printStackTrace();
         new InflateErrorHandler(this).handle();
      }

      if (!hasError) {
         findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
               Intent intent = new Intent();
               // CLEAR_TOP brings an existing SettingActivity forward and removes the activities
               // above it instead of stacking a new copy; finish then also drops this screen.
               intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
               intent.setClass(SettingWebViewActivity.this, SettingActivity.class);
               startActivity(intent);
               finish();
            }
         });
         progressBar = (ProgressBar) findViewById(R.id.web_loading_progress);
         webView = (WebView) findViewById(R.id.webview);
         titleView = (TextView) findViewById(R.id.setting_title);
         String content = getIntent().getStringExtra("content");
         // A missing extra falls back to the FAQ page and title.
         if (content == null) {
            content = "FAQ";
         }
         if (content.equals("FAQ")) {
            url = "https://www.studio.example/faq.html";
            titleView.setText(getString(R.string.setting_faq_title));
         } else if (content.equals("ThankYou")) {
            url = "https://www.studio.example/thankyou.html";
            titleView.setText(getString(R.string.setting_thankyou_title));
         } else if (content.equals("PrivacyPolicy")) {
            url = "https://legal.example/website/policy.html";
            titleView.setText(getString(R.string.setting_privacypolicy_title));
         } else if (content.equals("Legal")) {
            url = "https://www.studio.example/legal.html";
            titleView.setText(getString(R.string.setting_legal_title));
         }
         webView.setWebChromeClient(new WebChromeClient() {
            public final void onProgressChanged(WebView view, int newProgress) {
               // The bar is only ever hidden, never shown again, so later navigations inside the
               // WebView load without a progress indicator.
               if (newProgress == 100) {
                  SettingWebViewActivity.this.progressBar.setVisibility(View.GONE);
               }
            }
         });
         webView.setWebViewClient(new WebViewClient() {
            @Override
            public final boolean shouldOverrideUrlLoading(WebView view, String url) {
               // Loading the link in this same WebView and returning true keeps followed links
               // inside the app instead of handing them to another app.
               view.loadUrl(url);
               return true;
            }
         });
         WebSettings webSettings = webView.getSettings();
         webSettings.setSavePassword(false);
         webSettings.setSaveFormData(false);
         webSettings.setJavaScriptEnabled(true);
         webSettings.setSupportZoom(true);
         webSettings.setBuiltInZoomControls(true);
         // The in-app load always starts first; the external browser launch below is extra and
         // does not replace it.
         webView.loadUrl(url);
         if (openInExternalBrowser) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(uri);
            startActivity(intent);
            openInExternalBrowser = false;
         }
      }
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      // Returning false means no options menu is shown for this screen.
      return false;
   }

   @Override
   public void onRestoreInstanceState(Bundle savedInstanceState) {
      super.onRestoreInstanceState(savedInstanceState);
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      boolean result = true;
      // Back leaves the page and returns to SettingActivity, the same as btn_back, rather than
      // stepping back through the WebView's history.
      if (keyCode == KeyEvent.KEYCODE_BACK) {
         Intent intent = new Intent();
         intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
         intent.setClass(SettingWebViewActivity.this, SettingActivity.class);
         startActivity(intent);
         finish();
      } else {
         // Every other key keeps the default activity handling.
         result = super.onKeyDown(keyCode, event);
      }

      return result;
   }
}
