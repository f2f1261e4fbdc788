/*
 * A ShaderFilter with NO_FILTER_VERTEX_SHADER and the GPUImageNativeLibrary.a result for key 28.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * The GPURGBFilter effect: its fragment shader comes from GPUImageNativeLibrary.
 */
public final class RGBFilter extends ShaderFilter {

    public RGBFilter() {
        super(NO_FILTER_VERTEX_SHADER, GPUImageNativeLibrary.a(ShaderKeys.KEY_GPURGBFilterFragmentShader));
    }
}
