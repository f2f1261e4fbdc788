package com.jalralin.collagemaker.activity.fragment.imagefragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.MainActivity;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.mvp.presenter.BasePresenter;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import jp.co.cyberagent.android.gpuimage.AnaglyphFilter;
import jp.co.cyberagent.android.gpuimage.FilterLevel;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.a.FilterProperty;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlitchEditFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        new FilterEditFragmentTest().grantStorage();
    }

    @Test
    public void editorOpensOnTheGlitchToolWhichAppliesAndClearsAnEffect() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BasePresenter.openImageEdit(main, FilterEditFragmentTest.writeImage(app).getAbsolutePath(), 0);
        Intent next = shadowOf(app).getNextStartedActivity();
        ImageEditActivity editor = FilterEditFragmentTest.openEditor(next);
        // The tool opens once the image has loaded, and fills its list from a thumbnail
        GlitchEditFragment tool = null;
        for (int i = 0; i < 300 && (tool == null || tool.getView() == null
                || ((RecyclerView) tool.getView().findViewById(R.id.recyclerView)).getAdapter() == null); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
            tool = (GlitchEditFragment) FragmentFactory.findFragment(editor, GlitchEditFragment.class);
        }
        // Opened this way, the tool starts on the first effect
        assertEquals("GPUAberrationFilter", FilterEditFragmentTest.imageProperty().getEffectClassName());
        assertEquals("No Glitch", tool.adapter.getItem(0).getCategory());

        FilterEditFragmentTest.click(FilterEditFragmentTest.tile(tool, 2));
        FilterProperty property = FilterEditFragmentTest.imageProperty();
        assertEquals("GPUAnaglyphFilter", property.getEffectClassName());
        assertEquals(2, property.getEffectId());
        assertEquals(FilterLevel.LEVEL_1, property.getLevel());
        // The preview's pipeline runs the effect's own shader filter
        Object pipeline = ((GPUImageView) editor.findViewById(R.id.gpu_view)).getFilter();
        assertTrue(ReflectionHelpers.getField(pipeline, "p") instanceof AnaglyphFilter);
        assertTrue(editor.findViewById(R.id.layout_seek_bar).isShown());
        FilterEditFragmentTest.drag(editor, 30);
        assertEquals(30f, FilterEditFragmentTest.imageProperty().getTintStrength(), 0.001f);

        FilterEditFragmentTest.click(FilterEditFragmentTest.tile(tool, 0));
        assertNull(FilterEditFragmentTest.imageProperty().getEffectClassName());
        assertEquals(0, FilterEditFragmentTest.imageProperty().getEffectId());
        assertFalse(editor.findViewById(R.id.layout_seek_bar).isShown());
    }
}
