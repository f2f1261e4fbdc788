/*
 * Integer keys, one per effect shader, that the filter classes pass to GPUImageNativeLibrary.a
 * when building their fragment shader. The values run from 0 to 38 with no gaps or repeats, so
 * each filter's shader depends only on the number its constant holds.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * Keys of the effect shaders that GPUImageNativeLibrary.a(key) returns, one per effect.
 */
public final class ShaderKeys {
    /**
     * Changing a number here changes the shader that every filter using that constant receives;
     * the next free number is 39.
     */
    public static final int KEY_GPUAberrationFilterFragmentShader = 0;
    public static final int KEY_GPUAnaglyphFilterFragmentShader = 1;
    public static final int KEY_GPUBlackWhiteFilterFragmentShader = 2;
    public static final int KEY_GPUCorruptFilterFragmentShader = 3;
    public static final int KEY_GPUCreaseFilterFragmentShader = 4;
    public static final int KEY_GPUCrosshatchFilterFragmentShader = 5;
    public static final int KEY_GPUDiffuseFilterFragmentShader = 6;
    public static final int KEY_GPUEdgeFilterFragmentShader = 7;
    public static final int KEY_GPUFlashLightFilterFragmentShader = 8;
    public static final int KEY_GPUFullMirrorFilterFragmentShader = 9;
    public static final int KEY_GPUGlitchFilterFragmentShader = 10;
    public static final int KEY_GPUHotLineFilterFragmentShader = 11;
    /**
     * MirrorFilter uses 12, not KEY_GPUFullMirrorFilterFragmentShader (9).
     */
    public static final int KEY_GPUMirrorFilterFragmentShader = 12;
    public static final int KEY_GPUMosaicFilterFragmentShader = 13;
    public static final int KEY_GPUSnowFilterFragmentShader = 14;
    public static final int KEY_GPUSnowflakesFilterFragmentShader = 15;
    public static final int KEY_GPUStarMapFilterFragmentShader = 16;
    public static final int KEY_GPUStarMapFilterV2FragmentShader = 17;
    public static final int KEY_GPUTriangleMosaicFilterFragmentShader = 18;
    public static final int KEY_GPUWaveFilterFragmentShader = 19;
    /**
     * The V2 keys are separate entries: GlitchFilterV2 uses 20 and StarMapFilterV2 uses 17, apart
     * from GlitchFilter's 10 and StarMapFilter's 16.
     */
    public static final int KEY_GPUGlitchFilterV2FragmentShader = 20;
    public static final int KEY_GPURGFilterFragmentShader = 21;
    public static final int KEY_GPURBFilterFragmentShader = 22;
    public static final int KEY_GPUGBFilterFragmentShader = 23;
    public static final int KEY_GPUImageColorInvertFilterFragmentShader = 24;
    /**
     * SwirlFilter passes 25 and PixelationFilter passes 26.
     */
    public static final int KEY_GPUImageSwirlFilterFragmentShader = 25;
    public static final int KEY_GPUImagePixelationFilterFragmentShader = 26;
    public static final int KEY_GPUImageBulgeDistortionFilterFragmentShader = 27;
    public static final int KEY_GPURGBFilterFragmentShader = 28;
    public static final int KEY_GPURadialFilterFragmentShader = 29;
    /**
     * KEY_GPUBadTVFilterFragmentShader (30) and KEY_GPUImageBadTVFilterFragmentShader (38) are
     * distinct, and ImageBadTVFilter passes 38.
     */
    public static final int KEY_GPUBadTVFilterFragmentShader = 30;
    public static final int KEY_GPUBrokenGlassFilterFragmentShader = 31;
    public static final int KEY_GPUScanLineFilterFragmentShader = 32;
    public static final int KEY_GPUEstheticFilterFragmentShader = 33;
    /**
     * The extrude pair are 34 for horizontal and 35 for vertical, each used by the filter of that
     * name.
     */
    public static final int KEY_GPUHorizontalExtrudeFilterFragmentShader = 34;
    public static final int KEY_GPUVerticalExtrudeFilterFragmentShader = 35;
    public static final int KEY_GPUSoftFlipFilterFragmentShader = 36;
    public static final int KEY_GPURedPaperFilterFragmentShader = 37;
    public static final int KEY_GPUImageBadTVFilterFragmentShader = 38;
}
