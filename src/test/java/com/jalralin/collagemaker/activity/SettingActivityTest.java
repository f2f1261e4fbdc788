/*
 * Walks the settings screen opened from the home screen. Each of four entries opens the web page
 * activity, which must load the matching page and show the matching title, and its back button
 * returns to settings. Starts are read in order from the shadow application through nextStarted,
 * which both pops the next started intent and checks its class.
 */
package com.jalralin.collagemaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent nextStarted(String activityClass) {
        // Pops the oldest unread started intent, so calls must follow the order in which
        // activities were started.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(activityClass, next.getComponent().getClassName());
        return next;
    }

    @Test
    public void homeSettingButtonOpensEachPageAndBackReturns() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        main.findViewById(R.id.btn_setting).performClick();
        ShadowLooper.idleMainLooper();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                nextStarted(SettingActivity.class.getName())).setup().get();

        // The three arrays are parallel: entry i must load urls[i] and show titles[i].
        int[] entries = {R.id.setting_faq, R.id.setting_thankyou, R.id.setting_privacypolicy, R.id.setting_legal};
        int[] titles = {R.string.setting_faq_title, R.string.setting_thankyou_title,
                R.string.setting_privacypolicy_title, R.string.setting_legal_title};
        String[] urls = {"https://www.studio.example/faq.html", "https://www.studio.example/thankyou.html",
                "https://legal.example/website/policy.html", "https://www.studio.example/legal.html"};
        for (int i = 0; i < entries.length; i++) {
            settings.findViewById(entries[i]).performClick();
            SettingWebViewActivity page = Robolectric.buildActivity(SettingWebViewActivity.class,
                    nextStarted(SettingWebViewActivity.class.getName())).setup().get();
            WebView webView = page.findViewById(R.id.webview);
            // The last loaded URL is read from the web view's Robolectric shadow, so no page is
            // fetched.
            assertEquals(urls[i], shadowOf(webView).getLastLoadedUrl());
            assertEquals(page.getString(titles[i]),
                    ((TextView) page.findViewById(R.id.setting_title)).getText().toString());

            page.findViewById(R.id.btn_back).performClick();
            // Back on a web page starts the settings screen again as well as finishing the page.
            nextStarted(SettingActivity.class.getName());
            assertTrue(page.isFinishing());
        }

        settings.onBackPressed();
        // Back from settings likewise starts the home screen and finishes itself.
        nextStarted(MainActivity.class.getName());
        assertTrue(settings.isFinishing());
    }
}
