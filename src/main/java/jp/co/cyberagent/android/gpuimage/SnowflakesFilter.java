/*
 * A ShaderFilter that pairs NO_FILTER_VERTEX_SHADER with the GPUImageNativeLibrary.a result for
 * key 15.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * The GPUSnowflakesFilter effect: its fragment shader comes from GPUImageNativeLibrary.
 */
public final class SnowflakesFilter extends ShaderFilter {

    public SnowflakesFilter() {
        super(NO_FILTER_VERTEX_SHADER, GPUImageNativeLibrary.a(ShaderKeys.KEY_GPUSnowflakesFilterFragmentShader));
    }
}
