/*
 * A ShaderFilter with NO_FILTER_VERTEX_SHADER and the GPUImageNativeLibrary.a result for key 22.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * The GPURBFilter effect: its fragment shader comes from GPUImageNativeLibrary.
 */
public final class RBFilter extends ShaderFilter {

    public RBFilter() {
        super(NO_FILTER_VERTEX_SHADER, GPUImageNativeLibrary.a(ShaderKeys.KEY_GPURBFilterFragmentShader));
    }
}
