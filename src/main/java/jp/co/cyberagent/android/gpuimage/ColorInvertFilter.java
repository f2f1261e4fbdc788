/*
 * Pairs the pass-through vertex shader with the fragment shader fetched by its ShaderKeys key;
 * ShaderFilter does all the drawing.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * The GPUImageColorInvertFilter effect: its fragment shader comes from GPUImageNativeLibrary.
 */
public final class ColorInvertFilter extends ShaderFilter {

    public ColorInvertFilter() {
        super(NO_FILTER_VERTEX_SHADER, GPUImageNativeLibrary.a(ShaderKeys.KEY_GPUImageColorInvertFilterFragmentShader));
    }
}
