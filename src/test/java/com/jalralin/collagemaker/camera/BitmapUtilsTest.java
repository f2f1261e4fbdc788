/*
 * Writes a 400 by 300 PNG to the cache folder and checks how BitmapUtils.loadBitmap reduces it:
 * asked for 100 by 100 it returns 200 by 150, and asked for 1000 by 1000 it keeps the full 400
 * width.
 */
package com.jalralin.collagemaker.camera;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilsTest {

    @Test
    public void loadBitmapHalvesTheImageWhileBothSidesStayAtTheWantedSize() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // One halving gives 200 by 150; a second would give 100 by 75, which leaves the height
        // under the wanted 100, so the result stops at one halving.
        Bitmap half = BitmapUtils.loadBitmap(app, 100, 100, Uri.fromFile(file));
        assertEquals(200, half.getWidth());
        assertEquals(150, half.getHeight());

        // The image is already smaller than 1000 on both sides, so it is not reduced at all.
        Bitmap full = BitmapUtils.loadBitmap(app, 1000, 1000, Uri.fromFile(file));
        assertEquals(400, full.getWidth());
    }
}
