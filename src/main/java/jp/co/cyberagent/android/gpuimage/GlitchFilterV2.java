/*
 * A ShaderFilter with NO_FILTER_VERTEX_SHADER and the GPUImageNativeLibrary.a result for key 20,
 * not GlitchFilter's key 10.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * The GPUGlitchFilterV2 effect: its fragment shader comes from GPUImageNativeLibrary.
 */
public final class GlitchFilterV2 extends ShaderFilter {

    public GlitchFilterV2() {
        super(NO_FILTER_VERTEX_SHADER, GPUImageNativeLibrary.a(ShaderKeys.KEY_GPUGlitchFilterV2FragmentShader));
    }
}
