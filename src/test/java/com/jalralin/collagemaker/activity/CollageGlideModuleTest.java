/*
 * Checks that Glide, set up for the app context, hands GlideUrl models to OkHttp's loader when
 * asked for an InputStream.
 */
package com.jalralin.collagemaker.activity;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CollageGlideModuleTest {

    @Test
    public void manifestModuleSendsNetworkImagesThroughOkHttp() {
        // Asks Glide for its loader from GlideUrl to InputStream; only OkHttp's loader passes.
        assertTrue(Glide.buildModelLoader(GlideUrl.class, InputStream.class, RuntimeEnvironment.getApplication())
                instanceof OkHttpUrlLoader);
    }
}
