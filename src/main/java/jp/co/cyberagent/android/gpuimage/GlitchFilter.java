/*
 * A ShaderFilter with NO_FILTER_VERTEX_SHADER and the fragment shader that GPUImageNativeLibrary.a
 * yields for key 10.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * The GPUGlitchFilter effect: its fragment shader comes from GPUImageNativeLibrary.
 */
public final class GlitchFilter extends ShaderFilter {

    public GlitchFilter() {
        super(NO_FILTER_VERTEX_SHADER, GPUImageNativeLibrary.a(ShaderKeys.KEY_GPUGlitchFilterFragmentShader));
    }
}
