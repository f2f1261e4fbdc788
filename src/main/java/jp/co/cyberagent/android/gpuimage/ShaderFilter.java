/*
 * Base class for fragment shader effects driven by level, time and output size, built on
 * GPUImageFilter, plus a factory keyed by name. Each setter stores its value in a field and
 * uploads it only once its uniform location is known. onInit fills those locations from the linked
 * program, and onInitialized re-sends the photo and swap flags so that values set before
 * initialization still reach the shader. Subclasses add their own uniforms the same way and can
 * opt into swapped-axis handling by overriding needsSwapXY.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;
import android.opengl.GLES20;

public class ShaderFilter extends GPUImageFilter {

    // Properties
    private FilterLevel level;
    /**
     * Output width and height as a point; null until onOutputSizeChanged runs, then replaced on
     * every size change.
     */
    protected PointF inputSize;
    private float time;
    /**
     * Defaults to true, so a newly built filter sends isPhoto = 1 at initialization.
     */
    private boolean photo = true;
    /**
     * Each location stays -1 until onInit. glGetUniformLocation also returns -1 when the program
     * has no active uniform of that name, so -1 means the upload is skipped.
     */
    private int levelLocation = -1;
    private int inputSizeLocation = -1;
    private int photoLocation = -1;
    private int timeLocation = -1;

    /**
     * Stored as 0 or 1 for the swapXYFlag integer uniform; it stays 0 unless needsSwapXY lets
     * setSwapXYFlag change it.
     */
    private int swapXYFlag;
    private int swapXYLocation = -1;

    public ShaderFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    public final boolean getPhoto() {
        return photo;
    }

    public final void setPhoto(boolean photo) {
        this.photo = photo;
        // Before onInit, or when the shader has no isPhoto uniform, only the field changes;
        // onInitialized uploads it later.
        if (photoLocation != -1) {
            setInteger(photoLocation, this.photo ? 1 : 0);
        }
    }

    public void setLevel(FilterLevel level) {
        this.level = level;
        // level must be non-null whenever the shader declares a level uniform, because getValue is
        // called on it here.
        if (levelLocation != -1) {
            setInteger(levelLocation, this.level.getValue());
        }
    }

    public final PointF getInputSize() {
        return inputSize;
    }

    public final float getTime() {
        return time;
    }

    public void setTime(float iTime) {
        // Wraps the time below 101; negative values are stored but not sent to the shader.
        this.time = iTime % 101;
        // For example, 250.5 % 101 gives 48.5, while -3 stays -3 because Java's remainder takes
        // the sign of the dividend.
        if (timeLocation != -1 && time >= 0) {
            setFloat(timeLocation, this.time);
        }
    }


    @Override
    public void onInit() {
        super.onInit();
        // Locations are read here, after the superclass has set up the program, so any setter
        // called earlier only stored its value.
        levelLocation = GLES20.glGetUniformLocation(getProgram(), "level");
        inputSizeLocation = GLES20.glGetUniformLocation(getProgram(), "inputSize");
        photoLocation = GLES20.glGetUniformLocation(getProgram(), "isPhoto");
        timeLocation = GLES20.glGetUniformLocation(getProgram(), "iTime");
        swapXYLocation = GLES20.glGetUniformLocation(getProgram(), "swapXYFlag");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Re-sends values that may have been set while their locations were still -1. Level and
        // time are not re-sent here, so they reach the shader only through setLevel and setTime
        // called after init.
        setPhoto(photo);
        if (swapXYLocation != -1) {
            setInteger(swapXYLocation, this.swapXYFlag);
        }
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // inputSize is refreshed on every call, but the inputSize uniform is uploaded only on the
        // needsSwapXY path, which the base class never takes.
        inputSize = new PointF(width, height);
        if (needsSwapXY()) {
            PointF baseInputSize = new PointF(width, height);
            inputSize = baseInputSize;
            if (inputSizeLocation != -1) {
                setFloatVec2(inputSizeLocation, new float[]{baseInputSize.x, baseInputSize.y});
            }
        }
    }

    // Shader filter do not apply swap XY,but instance of inherit from this class controlled by this flag.
    public boolean needsSwapXY() {
        return false;
    }

    public final void setSwapXYFlag(boolean swapXYFlag) {
        // Without needsSwapXY the call is ignored. The stored flag is uploaded only in
        // onInitialized, so it must be set before initialization to reach the shader.
        if (this.needsSwapXY()) {
            this.swapXYFlag = swapXYFlag ? 1 : 0;
        }
    }

    public static ShaderFilter createFilter(String filterName) {
        // A null name yields a pass-through filter using the no-filter vertex and fragment
        // shaders. Names must match exactly, including case: "GPUHotLineFilter" returns a new
        // HotLineFilter, and any name not listed returns null, so callers must check the result.
        if (filterName == null) {
            return new ShaderFilter(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
        }
        if (filterName.equals("GPUAberrationFilter")) {
            return new AberrationFilter();
        } else if (filterName.equals("GPUAnaglyphFilter")) {
            return new AnaglyphFilter();
        } else if (filterName.equals("GPUBlackWhiteFilter")) {
            return new BlackWhiteFilter();
        } else if (filterName.equals("GPUCorruptFilter")) {
            return new CorruptFilter();
        } else if (filterName.equals("GPUCreaseFilter")) {
            return new CreaseFilter();
        } else if (filterName.equals("GPUCrosshatchFilter")) {
            return new CrosshatchFilter();
        } else if(filterName.equals("GPUDiffuseFilter")) {
            return new DiffuseFilter();
        } else if (filterName.equals("GPUEdgeFilter")) {
            return new EdgeFilter();
        } else if (filterName.equals("GPUFlashLightFilter")) {
            return new FlashLightFilter();
        } else if (filterName.equals("GPUFullMirrorFilter")) {
            return new FullMirrorFilter();
        } else if (filterName.equals("GPUGlitchFilter")) {
            return new GlitchFilter();
        } else if (filterName.equals("GPUHotLineFilter")) {
            return new HotLineFilter();
        } else if (filterName.equals("GPUMirrorFilter")) {
            return new MirrorFilter();
        } else if (filterName.equals("GPUMosaicFilter")) {
            return new MosaicFilter();
        } else if (filterName.equals("GPUSnowFilter")) {
            return new SnowFilter();
        } else if (filterName.equals("GPUSnowflakesFilter")) {
            return new SnowflakesFilter();
        } else if (filterName.equals("GPUStarMapFilter")) {
            return new StarMapFilter();
        } else if (filterName.equals("GPUStarMapFilterV2")) {
            return new StarMapFilterV2();
        } else if (filterName.equals("GPUTriangleMosaicFilter")) {
            return new TriangleMosaicFilter();
        } else if (filterName.equals("GPUWaveFilter")) {
            return new WaveFilter();
        } else if (filterName.equals("GPUGlitchFilterV2")) {
            return new GlitchFilterV2();
        } else if (filterName.equals("GPURGFilter")) {
            return new RGFilter();
        } else if (filterName.equals("GPURBFilter")) {
            return new RBFilter();
        } else if (filterName.equals("GPUGBFilter")) {
            return new GBFilter();
        } else if (filterName.equals("GPUImageColorInvertFilter")) {
            return new ColorInvertFilter();
        } else if (filterName.equals("GPUImageEmbossFilter")) {
            return new EmbossFilter();
        } else if (filterName.equals("GPUImageSwirlFilter")) {
            return new SwirlFilter();
        } else if (filterName.equals("GPUImagePixelationFilter")) {
            return new PixelationFilter();
        } else if (filterName.equals("GPUImageBulgeDistortionFilter")) {
            return new BulgeDistortionFilter();
        } else if (filterName.equals("GPURGBFilter")) {
            return new RGBFilter();
        } else if (filterName.equals("GPURadialFilter")) {
            return new RadialFilter();
        } else if (filterName.equals("GPUBadTVFilter")) {
            return new BadTVFilter();
        } else if (filterName.equals("GPUBrokenGlassFilter")) {
            return new BrokenGlassFilter();
        } else if (filterName.equals("GPUScanLineFilter")) {
            return new ScanLineFilter();
        } else if (filterName.equals("GPUEstheticFilter")) {
            return new EstheticFilter();
        } else if (filterName.equals("GPUHorizontalExtrudeFilter")) {
            return new HorizontalExtrudeFilter();
        }else if(filterName.equals("GPUVerticalExtrudeFilter")){
            return new VerticalExtrudeFilter();
        }else if(filterName.equals("GPUSoftFlipFilter")){
            return new SoftFlipFilter();
        }else if(filterName.equals("GPURedPaperFilter")){
            return new RedPaperFilter();
        }else if (filterName.equals("GPUImageBadTVFilter")){
            return new ImageBadTVFilter();
        }else {
            return null;
        }
    }

    protected static float interpolate(int progress, float v1, float v2) {
        // Linear blend in which progress is a percentage: progress 25 between 0 and 2 gives 0 + 2
        // * 25 / 100 = 0.5. Progress outside 0..100 extrapolates past either end.
        return v1 + (v2 - v1) * progress / 100.0f;
    }

}
