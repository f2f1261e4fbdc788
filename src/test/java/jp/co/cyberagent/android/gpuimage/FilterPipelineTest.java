/*
 * Robolectric tests of ShaderFilter.createFilter, which maps an effect class name to a filter, and
 * of FilterPipeline, which turns a FilterProperty into the list that getMergedFilters returns.
 * setupUsedFilters builds only the stages a property needs, while setup keeps a fixed five-stage
 * list and swaps the effect in its last slot. Calling setup again on one pipeline releases a stage
 * it no longer uses, and destroy followed by setup gives a pipeline that can draw again.
 */
package jp.co.cyberagent.android.gpuimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FilterPipelineTest {

    @Test
    public void everyListedGlitchNamesAnEffectClass() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        InputStream in = context.getResources().openRawResource(R.raw.effect_packs);
        // The \A delimiter matches only at the start of input, so next returns the whole resource
        // as one JSON string.
        JSONArray effects = new JSONArray(new Scanner(in).useDelimiter("\\A").next());
        for (int i = 0; i < effects.length(); i++) {
            // Every entry's effectClassName must yield a filter; the name doubles as the failure
            // message.
            String name = effects.getJSONObject(i).getString("effectClassName");
            assertNotNull(name, ShaderFilter.createFilter(name));
        }
        // For example, GPUImageEmbossFilter yields an EmbossFilter.
        assertTrue(ShaderFilter.createFilter("GPUImageEmbossFilter") instanceof EmbossFilter);
        assertTrue(ShaderFilter.createFilter("GPUImageBulgeDistortionFilter") instanceof BulgeDistortionFilter);
        // An all-lowercase name yields null.
        assertNull(ShaderFilter.createFilter("gpuglitchfilter"));
    }

    @Test
    public void thumbnailPipelineKeepsOnlyTheStagesThePropertyNeeds() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FilterPipeline pipeline = new FilterPipeline();
        FilterProperty property = new FilterProperty();
        property.setEffectName("lookup/bright.png");
        pipeline.setupUsedFilters(context, property);
        // A lookup effect alone gives a one-stage pipeline holding just the GPUImageLookupFilter.
        assertEquals(1, pipeline.getMergedFilters().size());
        assertTrue(pipeline.getMergedFilters().get(0) instanceof GPUImageLookupFilter);

        // The copy keeps the lookup and leaves the first property untouched.
        property = property.copy();
        property.setEffectClassName("GPUHotLineFilter");
        property.setLevel(FilterLevel.LEVEL_2);
        property.setBrightness(0.3f);
        property.setExposure(0.6f);
        pipeline.setupUsedFilters(context, property);
        // Worked case: lookup, brightness 0.3, exposure 0.6, level 2 and GPUHotLineFilter give
        // four stages in order: lookup, AdjustFilter, a two-input filter, HotLineFilter.
        assertEquals(4, pipeline.getMergedFilters().size());
        assertTrue(pipeline.getMergedFilters().get(1) instanceof AdjustFilter);
        assertTrue(pipeline.getMergedFilters().get(2) instanceof GPUImageTwoInputFilter);
        assertTrue(pipeline.getMergedFilters().get(3) instanceof HotLineFilter);
    }

    @Test
    public void editorPipelineHoldsEveryStageAndSwapsTheEffect() {
        Context context = RuntimeEnvironment.getApplication();
        FilterPipeline pipeline = new FilterPipeline();
        pipeline.setHighPrecision(false);
        FilterProperty property = new FilterProperty();
        property.setEffectClassName("GPUWaveFilter");
        pipeline.setup(context, property);
        // With only an effect set, setup still builds all five stages; index 2 is exactly
        // AdjustFilter, not a subclass, and the effect sits last at index 4.
        assertEquals(5, pipeline.getMergedFilters().size());
        assertTrue(pipeline.getMergedFilters().get(2).getClass() == AdjustFilter.class);
        assertTrue(pipeline.getMergedFilters().get(4) instanceof WaveFilter);

        FilterProperty other = new FilterProperty();
        other.setEffectClassName("GPUMirrorFilter");
        // A second setup on the same pipeline swaps the effect in slot 4, here from WaveFilter to
        // MirrorFilter.
        pipeline.setup(context, other);
        assertTrue(pipeline.getMergedFilters().get(4) instanceof MirrorFilter);
    }

    @Test
    public void aLookupLeftForThePlainStageIsReleasedAndARebuiltPipelineDraws() {
        Context context = RuntimeEnvironment.getApplication();
        FilterPipeline pipeline = new FilterPipeline();
        FilterProperty property = new FilterProperty();
        property.setEffectName("lookup/bright.png");
        pipeline.setup(context, property);
        GPUImageFilter lookup = pipeline.getMergedFilters().get(0);
        // Setting up with a plain property drops the lookup, and the dropped filter must come out
        // uninitialized.
        pipeline.setup(context, new FilterProperty());
        assertFalse(lookup.isInitialized());

        // Destroyed, then set up again: its plain stage uploads a live placeholder on the next draw
        pipeline.destroy();
        pipeline.setup(context, new FilterProperty());
        // Texture 0 with null buffers; the test passes as long as this draw does not throw.
        pipeline.getMergedFilters().get(0).onDraw(0, null, null);
    }
}
