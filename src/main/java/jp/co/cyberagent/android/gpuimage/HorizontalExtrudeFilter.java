/*
 * A ShaderFilter that pairs NO_FILTER_VERTEX_SHADER with the GPUImageNativeLibrary.a result for
 * key 34; VerticalExtrudeFilter uses 35.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * The GPUHorizontalExtrudeFilter effect: its fragment shader comes from GPUImageNativeLibrary.
 */
public final class HorizontalExtrudeFilter extends ShaderFilter {

    public HorizontalExtrudeFilter() {
        super(NO_FILTER_VERTEX_SHADER, GPUImageNativeLibrary.a(ShaderKeys.KEY_GPUHorizontalExtrudeFilterFragmentShader));
    }
}
