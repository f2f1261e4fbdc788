package com.jalralin.collagemaker.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.GridView;

import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.ImageSelectorActivity;
import com.jalralin.collagemaker.activity.MainActivity;
import com.jalralin.collagemaker.activity.fragment.imagefragment.FilterEditFragment;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

/**
 * Job 18's last leg: a filter pack used in the store comes back to the home screen (request 13),
 * goes through the selector, and the editor opens with the filter tool shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StorePackUseTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent nextStarted(Class<? extends Activity> type) {
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && type.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError("not started: " + type.getSimpleName());
    }

    @Test
    public void usedFilterPackOpensTheFilterToolOnThePickedPhoto() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File photo = new File(app.getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent used = new Intent().putExtra("STORE_AUTOSHOW_NAME", "filter_neon").putExtra("STORE_AUTOSHOW_TYPE", 2);
        main.findViewById(R.id.home_shop).performClick();
        shadowOf(main).receiveResult(nextStarted(StoreActivity.class), Activity.RESULT_OK, used);
        Intent select = nextStarted(ImageSelectorActivity.class);
        assertEquals("filter_neon", select.getStringExtra("STORE_AUTOSHOW_NAME"));

        ImageSelectorActivity selector = Robolectric.buildActivity(ImageSelectorActivity.class, select).setup().get();
        selector.onMediaLoaded(Collections.singletonList(photo.getAbsolutePath()));
        ((GridView) selector.findViewById(R.id.image_grid)).performItemClick(null, 0, 0);
        Intent edit = nextStarted(ImageEditActivity.class);
        assertEquals(2, edit.getIntExtra("STORE_AUTOSHOW_TYPE", -1));

        ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, edit).setup().get();
        for (int i = 0; i < 300 && editor.getSupportFragmentManager()
                .findFragmentByTag(FilterEditFragment.class.getName()) == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(editor.getSupportFragmentManager().findFragmentByTag(FilterEditFragment.class.getName()));
    }
}
