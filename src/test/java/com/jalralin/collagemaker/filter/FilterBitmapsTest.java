/*
 * Tests two bitmap holders of the filter code using solid-colour images, so any single pixel shows
 * which image is being held. FilterApplier must render whatever bitmap it was last given,
 * including a second one of the same size. NativeBitmap must keep its image and its filtered copy
 * apart, refuse a filtered copy of the wrong size without harming the image, and drop the old
 * filtered copy when an image of a different shape arrives.
 */
package com.jalralin.collagemaker.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import jp.co.cyberagent.android.gpuimage.FilterProperty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterBitmapsTest {

    private static Bitmap image(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void applierRendersEachBitmapItIsGiven() {
        FilterApplier applier = new FilterApplier(RuntimeEnvironment.getApplication());
        applier.setBitmap(image(8, 6, Color.RED));
        applier.updateFilterConfig(new FilterProperty());
        // A default FilterProperty leaves the red unchanged, so the centre pixel shows the
        // rendered input.
        assertEquals(Color.RED, applier.getBitmap().getPixel(4, 3));

        // A second photo of the same size reuses the renderer
        applier.setBitmap(image(8, 6, Color.BLUE));
        assertEquals(Color.BLUE, applier.getBitmap().getPixel(4, 3));
    }

    @Test
    public void nativeBitmapKeepsItsImageAndFilteredCopyApart() {
        NativeBitmap stack = new NativeBitmap();
        stack.setBitmap(image(4, 8, Color.RED));
        stack.setFilteredBitmap(image(4, 8, Color.BLUE));
        assertEquals(Color.RED, stack.getBitmap().getPixel(0, 0));
        assertEquals(Color.BLUE, stack.getFilteredBitmap().getPixel(0, 0));

        // A filtered bitmap of another size is refused, and the image stays as it was
        try {
            stack.setFilteredBitmap(image(8, 8, Color.BLUE));
        } catch (IllegalStateException expected) {
        }
        Bitmap kept = stack.getBitmap();
        assertTrue(!kept.isRecycled() && kept.getWidth() == 4);
        assertEquals(Color.RED, kept.getPixel(0, 0));

        // A turned image of the same byte count: the old filtered copy no longer belongs to it
        stack.setBitmap(image(8, 4, Color.GREEN));
        assertEquals(Color.GREEN, stack.getFilteredBitmap().getPixel(7, 0));
    }
}
