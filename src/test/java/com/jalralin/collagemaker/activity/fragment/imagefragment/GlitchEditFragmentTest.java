/*
 * Opens the editor the way the home screen does and checks that the glitch tool comes up by
 * itself, then applies, tunes and clears an effect. Waiting is done on glitchTool, which is
 * non-null only once the tool's list has an adapter; tiles, drags and property reads reuse the
 * FilterEditFragmentTest helpers. Choosing tile 2 must put the anaglyph effect on the image item
 * and its shader in the preview pipeline, the seek bar must drive the tint strength, and tile 0
 * must clear the effect and hide the bar.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.widget.RecyclerView;

import com.jalralin.collagemaker.EditorTestSupport;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import jp.co.cyberagent.android.gpuimage.AnaglyphFilter;
import jp.co.cyberagent.android.gpuimage.FilterLevel;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.FilterProperty;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlitchEditFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        EditorTestSupport.newProcess();
    }

    // The editor's glitch tool once its list is filled, or null
    private static GlitchEditFragment glitchTool(ImageEditActivity editor) {
        // The three checks run in order, so getView and the list lookup happen only once the
        // fragment exists; that makes the method a safe await condition.
        GlitchEditFragment tool = FragmentFactory.findFragment(editor, GlitchEditFragment.class);
        return tool == null || tool.getView() == null
                || ((RecyclerView) tool.getView().findViewById(R.id.recyclerView)).getAdapter() == null ? null : tool;
    }

    @Test
    public void editorOpensOnTheGlitchToolWhichAppliesAndClearsAnEffect() throws Exception {
        ImageEditActivity editor = EditorTestSupport.startEditor(
                EditorTestSupport.openFromHome(app, EditorTestSupport.photo(app))).get();
        // The tool opens once the image has loaded, and fills its list from a thumbnail
        EditorTestSupport.await(() -> glitchTool(editor) != null);
        GlitchEditFragment tool = glitchTool(editor);
        // Opened this way, the tool starts on the first effect
        assertEquals("GPUAberrationFilter", FilterEditFragmentTest.imageProperty().getEffectClassName());
        assertEquals("No Glitch", tool.adapter.getItem(0).getDisplayName());

        EditorTestSupport.click(FilterEditFragmentTest.tile(tool, 2));
        FilterProperty property = FilterEditFragmentTest.imageProperty();
        assertEquals("GPUAnaglyphFilter", property.getEffectClassName());
        // The chosen effect carries the effect id 2, which matches its tile position here, and
        // starts at level one.
        assertEquals(2, property.getEffectId());
        assertEquals(FilterLevel.LEVEL_1, property.getLevel());
        // The preview's pipeline runs the effect's own shader filter
        Object pipeline = ((GPUImageView) editor.findViewById(R.id.gpu_view)).getFilter();
        assertTrue(ReflectionHelpers.getField(pipeline, "effectFilter") instanceof AnaglyphFilter);
        assertTrue(editor.findViewById(R.id.layout_seek_bar).isShown());
        FilterEditFragmentTest.drag(editor, 30);
        // Unlike exposure in the filter tool, tint strength keeps the seek bar's units: a drag to
        // 30 stores 30, not 0.3.
        assertEquals(30f, FilterEditFragmentTest.imageProperty().getTintStrength(), 0.001f);

        EditorTestSupport.click(FilterEditFragmentTest.tile(tool, 0));
        // No Glitch clears the effect class name, sets the effect id to 0 and hides the seek bar.
        assertNull(FilterEditFragmentTest.imageProperty().getEffectClassName());
        assertEquals(0, FilterEditFragmentTest.imageProperty().getEffectId());
        assertFalse(editor.findViewById(R.id.layout_seek_bar).isShown());
    }
}
