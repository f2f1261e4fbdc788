/*
 * A ShaderFilter with NO_FILTER_VERTEX_SHADER and the GPUImageNativeLibrary.a result for key 14.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * The GPUSnowFilter effect: its fragment shader comes from GPUImageNativeLibrary.
 */
public final class SnowFilter extends ShaderFilter {

    public SnowFilter() {
        super(NO_FILTER_VERTEX_SHADER, GPUImageNativeLibrary.a(ShaderKeys.KEY_GPUSnowFilterFragmentShader));
    }
}
