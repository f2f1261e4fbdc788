/*
 * Tests the editor's adjust tool: each of the ten slider tools in list order, the reset button,
 * and the tint entry with its two tabs of colour swatches. TOOLS pairs each list position with the
 * getter for the property that tool should move. The first test walks the tools in order, moves
 * each one and checks that later tools are still neutral, then resets. The second test sets
 * highlight and shadow tints through the same swatch container and checks that the tabs keep their
 * colours apart.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.design.widget.TabLayout;
import android.view.ViewGroup;

import com.jalralin.collagemaker.EditorTestSupport;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import jp.co.cyberagent.android.gpuimage.FilterProperty;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageAdjustFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /** The list's tools in order, each with the property it moves. */
    private static final List<Function<FilterProperty, Float>> TOOLS = Arrays.asList(
            FilterProperty::getBrightness, FilterProperty::getContrast, FilterProperty::getWarmth,
            FilterProperty::getSaturation, FilterProperty::getHighlights, FilterProperty::getShadows,
            FilterProperty::getFade, FilterProperty::getVignette, FilterProperty::getGrain,
            FilterProperty::getSharpen);

    @Before
    public void setUp() {
        EditorTestSupport.newProcess();
    }

    /**
     * The editor comes back through the one-element array because the method already returns the
     * tool.
     */
    private ImageAdjustFragment openAdjust(ImageEditActivity[] editor) throws Exception {
        editor[0] = FilterEditFragmentTest.openEditor(app);
        return FilterEditFragmentTest.openTool(editor[0], R.id.btn_adjust, ImageAdjustFragment.class);
    }

    @Test
    public void eachSeekBarMovesItsOwnValueAndResetReturnsToNeutral() throws Exception {
        ImageEditActivity[] editor = new ImageEditActivity[1];
        ImageAdjustFragment tool = openAdjust(editor);
        // A fresh FilterProperty serves as the neutral reference every moved value is compared
        // against.
        FilterProperty neutral = new FilterProperty();
        // Each tool is dragged to 10, and its value must then exceed neutral while every later
        // tool is still neutral within 0.0001; earlier tools keep their moved values, so they are
        // not checked. At i = 2, warmth must be above neutral while saturation through sharpen
        // still match it.
        for (int i = 0; i < TOOLS.size(); i++) {
            EditorTestSupport.click(FilterEditFragmentTest.tile(tool, i));
            assertTrue(editor[0].findViewById(R.id.layout_seek_bar).isShown());
            FilterEditFragmentTest.drag(editor[0], 10);
            FilterProperty property = FilterEditFragmentTest.imageProperty();
            assertTrue("tool " + i, TOOLS.get(i).apply(property) > TOOLS.get(i).apply(neutral));
            for (int j = i + 1; j < TOOLS.size(); j++) {
                assertEquals("tool " + j, TOOLS.get(j).apply(neutral), TOOLS.get(j).apply(property), 0.0001f);
            }
        }

        // Reset must undo all ten moves at once and hide the seek bar.
        EditorTestSupport.click(tool.getView().findViewById(R.id.btn_adjust_reset));
        assertTrue(FilterEditFragmentTest.imageProperty().isUnchanged());
        assertFalse(editor[0].findViewById(R.id.layout_seek_bar).isShown());
    }

    @Test
    public void tintColoursGoToTheChosenTabAndNoColourHidesTheBar() throws Exception {
        ImageEditActivity[] editor = new ImageEditActivity[1];
        ImageAdjustFragment tool = openAdjust(editor);
        // The tint entry shows the swatch layout, but the seek bar stays hidden until a colour is
        // chosen.
        EditorTestSupport.click(FilterEditFragmentTest.tile(tool, 10));
        assertTrue(tool.mTintLayout.isShown());
        ViewGroup swatches = tool.mTintButtonsContainer;
        assertFalse(editor[0].findViewById(R.id.layout_seek_bar).isShown());

        // On the first tab, swatch 1 sets the highlights colour from tintColors[1], marks the
        // swatch selected and brings up the bar; a drag to 80 gives a strength of 0.8.
        EditorTestSupport.click(swatches.getChildAt(1));
        assertEquals(tool.tintColors[1], FilterEditFragmentTest.imageProperty().getHighlightsTintColor());
        assertTrue(swatches.getChildAt(1).isSelected());
        assertTrue(editor[0].findViewById(R.id.layout_seek_bar).isShown());
        FilterEditFragmentTest.drag(editor[0], 80);
        assertEquals(0.8f, FilterEditFragmentTest.imageProperty().getHighlightsTint(), 0.001f);

        TabLayout tabs = tool.getView().findViewById(R.id.tint_tab_layout);
        // Switching to tab 1 hides the bar, and the same swatch views then map to shadowColors.
        tabs.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        assertFalse(editor[0].findViewById(R.id.layout_seek_bar).isShown());
        // A shadow colour starts at strength 0.5 and leaves the highlights colour chosen earlier
        // untouched.
        EditorTestSupport.click(swatches.getChildAt(3));
        FilterProperty property = FilterEditFragmentTest.imageProperty();
        assertEquals(tool.shadowColors[3], property.getShadowsTintColor());
        assertEquals(0.5f, property.getShadowsTint(), 0.001f);
        assertEquals(tool.tintColors[1], property.getHighlightsTintColor());

        // Swatch 0 means no colour: the shadows colour goes to 0 and the bar hides, while the
        // highlights tint keeps its strength.
        EditorTestSupport.click(swatches.getChildAt(0));
        assertEquals(0, FilterEditFragmentTest.imageProperty().getShadowsTintColor());
        assertNotEquals(0f, FilterEditFragmentTest.imageProperty().getHighlightsTint());
        assertFalse(editor[0].findViewById(R.id.layout_seek_bar).isShown());
    }
}
