/*
 * A ShaderFilter with NO_FILTER_VERTEX_SHADER and the GPUImageNativeLibrary.a result for key 21.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * The GPURGFilter effect: its fragment shader comes from GPUImageNativeLibrary.
 */
public final class RGFilter extends ShaderFilter {

    public RGFilter() {
        super(NO_FILTER_VERTEX_SHADER, GPUImageNativeLibrary.a(ShaderKeys.KEY_GPURGFilterFragmentShader));
    }
}
