package com.jalralin.collagemaker.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.GridView;

import com.jalralin.collagemaker.EditorTestSupport;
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

import java.io.File;
import java.util.Collections;

/**
 * Job 18's last leg: a filter pack used in the store comes back to the home screen (request 13),
 * goes through the selector, and the editor opens with the filter tool shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StorePackUseTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void usedFilterPackOpensTheFilterToolOnThePickedPhoto() throws Exception {
        EditorTestSupport.newProcess();
        File photo = EditorTestSupport.photo(app);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent used = new Intent().putExtra("STORE_AUTOSHOW_NAME", "filter_neon").putExtra("STORE_AUTOSHOW_TYPE", 2);
        main.findViewById(R.id.home_shop).performClick();
        shadowOf(main).receiveResult(EditorTestSupport.nextStarted(StoreActivity.class), Activity.RESULT_OK, used);
        Intent select = EditorTestSupport.nextStarted(ImageSelectorActivity.class);
        assertEquals("filter_neon", select.getStringExtra("STORE_AUTOSHOW_NAME"));

        ImageSelectorActivity selector = Robolectric.buildActivity(ImageSelectorActivity.class, select).setup().get();
        selector.onMediaLoaded(Collections.singletonList(photo.getAbsolutePath()));
        ((GridView) selector.findViewById(R.id.image_grid)).performItemClick(null, 0, 0);
        Intent edit = EditorTestSupport.nextStarted(ImageEditActivity.class);
        assertEquals(2, edit.getIntExtra("STORE_AUTOSHOW_TYPE", -1));

        ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, edit).setup().get();
        EditorTestSupport.await(() -> editor.getSupportFragmentManager()
                .findFragmentByTag(FilterEditFragment.class.getName()) != null);
        assertNotNull(editor.getSupportFragmentManager().findFragmentByTag(FilterEditFragment.class.getName()));
    }
}
