/*
 * Chains up to five stages as one filter group: a lookup stage, sharpening, the adjustments held
 * in FilterProperty, a two-input blend driven by exposure, and a selectable ShaderFilter effect.
 * setup always puts all five stages in the chain. setupUsedFilters leaves out stages whose
 * settings would not change the image, and updateSettings only pushes new values into the existing
 * stages. The lookup image and the effect filter are recreated only when the property's effect
 * name or effect class name differs from the last one applied. Every draw feeds the pipeline's
 * input texture to each two-input stage as its second texture.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.text.TextUtils;

import com.jalralin.baseutils.utils.Preconditions;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collections;

public final class FilterPipeline extends GPUImageFilterGroup {
    /**
     * Loads lookup bitmaps by effect name; it is released in onDestroy.
     */
    private LookupImageLoader lookupImageLoader = new LookupImageLoader();
    /**
     * A 1x1 bitmap handed to the pass-through lookup stage when no effect name is set; onDestroy
     * recycles it.
     */
    private Bitmap placeholderBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    /**
     * Declares both samplers but samples only the first, so a lookup stage built from it passes
     * the image through unchanged.
     */
    private String passThroughShader = "varying highp vec2 textureCoordinate;\nvarying highp vec2 textureCoordinate2;\n\nuniform sampler2D inputImageTexture;\nuniform sampler2D inputImageTexture2;\n\nvoid main() {\n    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}";
    /**
     * The last FilterProperty applied; it is null before setup and after onDestroy. updateLookup
     * and updateEffect compare the incoming property against it, so it must be assigned only after
     * they run.
     */
    private FilterProperty property;
    private AdjustFilter adjustFilter;
    private GPUImageSharpenFilter sharpenFilter;
    private GPUImageTwoInputFilter blendFilter;
    private GPUImageLookupFilter lookupFilter;
    private ShaderFilter effectFilter;

    /**
     * Read only in createFilters, so setHighPrecision takes effect only if it is called before the
     * first setup.
     */
    private boolean highPrecision = true;

    /**
     * When false, setRotation leaves the effect filter's swap flag as it was.
     */
    private boolean swapXYOnRotation = true;

    /**
     * Builds and inits the four fixed stages. init compiles GL programs, so callers must be on the
     * GL thread. It runs only once, because both callers check sharpenFilter for null first.
     */
    private void createFilters() {
        this.lookupFilter = new GPUImageLookupFilter();
        this.sharpenFilter = new GPUImageSharpenFilter();
        this.adjustFilter = this.highPrecision ? new HighPrecisionAdjustFilter() : new AdjustFilter();
        this.blendFilter = new GPUImageTwoInputFilter();
        this.sharpenFilter.init();
        this.adjustFilter.init();
        this.lookupFilter.init();
        this.blendFilter.init();
    }

    /**
     * Copies all sixteen adjustment values from this.property into the adjust stage, so it must
     * run after property is assigned.
     */
    private void updateAdjustFilter() {
        this.adjustFilter.setShadows(this.property.getShadows());
        this.adjustFilter.setHighlights(this.property.getHighlights());
        this.adjustFilter.setBrightness(this.property.getBrightness());
        this.adjustFilter.setContrast(this.property.getContrast());
        this.adjustFilter.setSaturation(this.property.getSaturation());
        this.adjustFilter.setWarmth(this.property.getWarmth());
        this.adjustFilter.setGreen(this.property.getGreen());
        this.adjustFilter.setVignette(this.property.getVignette());
        this.adjustFilter.setGrain(this.property.getGrain());
        this.adjustFilter.setGrainSize(this.property.getGrainSize());
        this.adjustFilter.setFade(this.property.getFade());
        this.adjustFilter.setHighlightsTintColor(this.property.getHighlightsTintColor());
        this.adjustFilter.setHighlightsTint(this.property.getHighlightsTint());
        this.adjustFilter.setShadowsTintColor(this.property.getShadowsTintColor());
        this.adjustFilter.setShadowsTint(this.property.getShadowsTint());
        this.adjustFilter.setHue(this.property.getHue());
    }

    /**
     * Rebuilds the chain with all five stages whatever their settings; for example, sharpen 0
     * still adds a sharpen pass.
     */
    public final void setup(Context context, FilterProperty filterProperty) {
        Preconditions.checkNotNull(filterProperty);
        if (this.sharpenFilter == null) {
            this.createFilters();
        }
        // Both updates run before property is replaced, because they compare against the previous
        // property to decide whether to reload.
        this.updateLookup(context, filterProperty);
        this.updateEffect(filterProperty);
        this.property = filterProperty;
        // Until an effect class has been set, a filter from createFilter(null) holds the last
        // slot, so the chain keeps five stages.
        if (this.effectFilter == null) {
            this.effectFilter = ShaderFilter.createFilter(null);
        }

        // Both lists are emptied before refilling; updateMergedFilters at the end flattens the new
        // list into mergedFilters.
        if (this.mergedFilters != null) {

            this.mergedFilters.clear();
        }
        if (this.filters != null) {
            this.filters.clear();
        } else {
            this.filters = Collections.synchronizedList(new ArrayList<>());
        }
        this.filters.add(this.lookupFilter);
        this.sharpenFilter.setSharpness(this.property.getSharpen());
        this.filters.add(this.sharpenFilter);

        this.updateAdjustFilter();
        this.filters.add(this.adjustFilter);
        this.filters.add(this.blendFilter);

        // Mix is the complement of exposure: exposure 0.25 gives a mix of 0.75, and exposure 1
        // gives 0.
        this.blendFilter.setMix(1.0f - this.property.getExposure());

        this.filters.add(this.effectFilter);

        if (this.filters.isEmpty()) {
            this.filters.add(this.adjustFilter);
        }
        // Framebuffers are only allocated in onOutputSizeChanged, so that must run again whenever
        // the stage count differs from the last sizing.
        this.updateMergedFilters();

    }

    /**
     * Needs a prior setup, since it dereferences the stages created there. It pushes values into
     * the existing stages without changing the list or reloading the lookup image. A new effect
     * name, or a different set of used stages, needs setup or setupUsedFilters instead.
     */
    public final void updateSettings(FilterProperty filterProperty) {
        this.updateEffect(filterProperty);
        this.property = filterProperty;

        this.sharpenFilter.setSharpness(this.property.getSharpen());
        this.updateAdjustFilter();
        this.blendFilter.setMix(1.0f - this.property.getExposure());

    }

    /**
     * Adds a stage only when its settings change the picture, keeping the fixed order lookup,
     * sharpen, adjust, blend, effect.
     */
    public final void setupUsedFilters(Context context, FilterProperty filterProperty) {
        Preconditions.checkNotNull(filterProperty);
        if (this.sharpenFilter == null) {
            this.createFilters();
        }
        if (this.effectFilter == null) {
            this.effectFilter = ShaderFilter.createFilter(null);
        }

        this.updateLookup(context, filterProperty);
        this.updateEffect(filterProperty);
        this.property = filterProperty;

        if (this.mergedFilters != null) {
            this.mergedFilters.clear();
        }
        if (this.filters != null) {
            this.filters.clear();
        } else {
            this.filters = new ArrayList<>();
        }

        // The lookup stage is used only when the effect name is non-empty.
        if (!TextUtils.isEmpty(this.property.getEffectName())) this.filters.add(this.lookupFilter);

        // A threshold of 0.0005 treats tiny values as off: sharpen 0.0004 skips the pass, while
        // 0.001 keeps it.
        if (this.property.getSharpen() > 0.0005f) {
            this.sharpenFilter.setSharpness(this.property.getSharpen());
            this.filters.add(this.sharpenFilter);
        }

        if (!this.property.isNeutral()) {
            this.updateAdjustFilter();
            this.filters.add(this.adjustFilter);
        }

        // The blend joins only when exposure is below 0.9995; exposure 1 means a mix of 0, and the
        // stage is left out.
        if (1.0f - this.property.getExposure() > 0.0005f) {
            this.filters.add(this.blendFilter);
            this.blendFilter.setMix(1.0f - this.property.getExposure());
        }

        if (!TextUtils.isEmpty(this.property.getEffectClassName()) && this.effectFilter != null) {
            this.filters.add(this.effectFilter);
        }

        // With nothing to apply, the adjust stage still draws once. An empty chain gets no
        // framebuffers, and the group would then draw nothing at all.
        if (this.filters.isEmpty()) {
            this.filters.add(this.adjustFilter);
        }

        this.updateMergedFilters();

    }

    /**
     * With no effect name, the current lookup stage is destroyed if it was initialized, then
     * replaced by an uninitialized pass-through one that is given the placeholder. Otherwise the
     * bitmap is loaded and set only on first use or when the name differs from the current
     * property's, so repeated setup with the same name does no loading.
     */
    private void updateLookup(Context context, FilterProperty filterProperty) {
        Preconditions.checkNotNull(filterProperty);
        if (filterProperty.getEffectName() == null) {
            if (this.lookupFilter.isInitialized()) {
                this.lookupFilter.destroy();
            }
            this.lookupFilter = new GPUImageLookupFilter(this.passThroughShader);
            // onDestroy recycles the placeholder, so a pipeline set up again makes a new one.
            if (this.placeholderBitmap.isRecycled()) {
                this.placeholderBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            }
            this.lookupFilter.setBitmap(this.placeholderBitmap);
            return;
        }
        if (this.property == null || !TextUtils.equals(this.property.getEffectName(), filterProperty.getEffectName())) {
            Bitmap bitmap = this.lookupImageLoader.load(context, filterProperty.getEffectName());
            this.lookupFilter.setBitmap(bitmap);
        }
    }

    /**
     * A null class name returns at once, leaving the current effect, its level and its photo flag
     * untouched. A new or changed class name destroys the old effect and creates and inits a new
     * one, which needs the GL thread. Level and the visible flag are re-sent on every other call.
     */
    private void updateEffect(FilterProperty filterProperty) {
        Preconditions.checkNotNull(filterProperty);
        if (filterProperty.getEffectClassName() == null) {
            return;
        }
        if (this.property == null || !TextUtils.equals(filterProperty.getEffectClassName(), this.property.getEffectClassName())) {
            if (this.effectFilter != null) {
                this.effectFilter.destroy();
                this.effectFilter = null;
            }
            this.effectFilter = ShaderFilter.createFilter(filterProperty.getEffectClassName());
            this.effectFilter.init();
        }
        if (this.effectFilter != null) {
            this.effectFilter.setLevel(filterProperty.getLevel());
            this.effectFilter.setPhoto(filterProperty.getVisible());
        }
    }

    /**
     * Nothing is drawn, and no queued uploads run, until a property is set.
     */
    @Override
    public final void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        if (this.property == null) {
            return;
        }
        if (this.effectFilter != null) {
            // The effect's time comes from the property's tint strength on every frame.
            this.effectFilter.setTime(this.property.getTintStrength());
        }

        for (GPUImageFilter filter : this.getMergedFilters()) {

            // Only two-input stages take the extra texture. Their second input is the pipeline's
            // own input texture, not the previous stage's output.
            if (!(filter instanceof GPUImageTwoInputFilter)) {
                continue;
            }
            GPUImageTwoInputFilter twoInputFilter = (GPUImageTwoInputFilter) filter;
            // Unit 3 is made active before bindSourceTexture2; GPUImageFilter.onDraw uses unit 0
            // for the main input.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);

            twoInputFilter.filterSourceTexture2 = textureId;
            twoInputFilter.bindSourceTexture2();

            // The second input's orientation is reset to NORMAL, flipped vertically, on every
            // frame.
            twoInputFilter.setRotation(Rotation.NORMAL, false, true);
        }
        super.onDraw(textureId, cubeBuffer, textureBuffer);
    }

    /**
     * super destroys the framebuffers and every stage still in filters. Sharpen and blend are
     * destroyed separately only when setupUsedFilters left them out, so neither is destroyed
     * twice.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (this.sharpenFilter != null && !this.filters.contains(this.sharpenFilter)) {
            this.sharpenFilter.destroy();
            this.sharpenFilter = null;
        }

        if (this.blendFilter != null && !this.filters.contains(this.blendFilter)) {
            this.blendFilter.destroy();
            this.blendFilter = null;
        }
        if (this.lookupImageLoader != null) {
            this.lookupImageLoader.release();
        }

        // Recycled here, and recreated by updateLookup when the pipeline is set up again.
        if (this.placeholderBitmap != null) {
            this.placeholderBitmap.recycle();
        }
        // Clearing property stops onDraw. It also makes the next setup reload the lookup image and
        // recreate the effect, since nothing is left to compare against.
        this.property = null;
    }

    /**
     * Only an effect that reports needsSwapXY gets the flag: true for ROTATION_90 and
     * ROTATION_270, false for NORMAL and ROTATION_180.
     */
    @Override
    public final void setRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        super.setRotation(rotation, flipHorizontal, flipVertical);
        if (this.swapXYOnRotation) {
            if (this.effectFilter != null) {
                if (this.effectFilter.needsSwapXY()) {
                    this.effectFilter.setSwapXYFlag(rotation == Rotation.ROTATION_270 ||
                            rotation == Rotation.ROTATION_90);
                }

            }
        }
    }

    public final void setHighPrecision(boolean enabled) {
        this.highPrecision = enabled;
    }

    public final void setSwapXYOnRotation(boolean enabled) {
        this.swapXYOnRotation = enabled;
    }

    /**
     * The base group inits every stage in filters. updateEffect then sees the same class name in
     * the current property, so it recreates nothing and only re-sends the level and the visible
     * flag.
     */
    @Override
    public final void onInit() {
        super.onInit();
        if (this.property != null) {
            this.updateEffect(this.property);
        }
    }
}
