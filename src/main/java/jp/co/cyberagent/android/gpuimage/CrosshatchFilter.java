/*
 * Constructor-only subclass: the vertex stage is the pass-through one and the fragment source is
 * looked up by key.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * The GPUCrosshatchFilter effect: its fragment shader comes from GPUImageNativeLibrary.
 */
public final class CrosshatchFilter extends ShaderFilter {

    public CrosshatchFilter() {
        super(NO_FILTER_VERTEX_SHADER, GPUImageNativeLibrary.a(ShaderKeys.KEY_GPUCrosshatchFilterFragmentShader));
    }
}
