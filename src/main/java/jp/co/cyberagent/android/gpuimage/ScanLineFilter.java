/*
 * A ShaderFilter that pairs NO_FILTER_VERTEX_SHADER with the GPUImageNativeLibrary.a result for
 * key 32.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * The GPUScanLineFilter effect: its fragment shader comes from GPUImageNativeLibrary.
 */
public final class ScanLineFilter extends ShaderFilter {

    public ScanLineFilter() {
        super(NO_FILTER_VERTEX_SHADER, GPUImageNativeLibrary.a(ShaderKeys.KEY_GPUScanLineFilterFragmentShader));
    }
}
