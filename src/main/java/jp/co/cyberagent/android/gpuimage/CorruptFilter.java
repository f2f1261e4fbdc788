/*
 * Only chooses shaders: the pass-through vertex stage plus a fragment source looked up by key,
 * drawn by ShaderFilter.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * The GPUCorruptFilter effect: its fragment shader comes from GPUImageNativeLibrary.
 */
public final class CorruptFilter extends ShaderFilter {

    public CorruptFilter() {
        super(NO_FILTER_VERTEX_SHADER, GPUImageNativeLibrary.a(ShaderKeys.KEY_GPUCorruptFilterFragmentShader));
    }
}
