/*
 * A ShaderFilter with NO_FILTER_VERTEX_SHADER and the GPUImageNativeLibrary.a result for key 35,
 * next to HorizontalExtrudeFilter's 34.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * The GPUVerticalExtrudeFilter effect: its fragment shader comes from GPUImageNativeLibrary.
 */
public final class VerticalExtrudeFilter extends ShaderFilter {

    public VerticalExtrudeFilter() {
        super(NO_FILTER_VERTEX_SHADER, GPUImageNativeLibrary.a(ShaderKeys.KEY_GPUVerticalExtrudeFilterFragmentShader));
    }
}
