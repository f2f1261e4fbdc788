/*
 * A ShaderFilter that pairs NO_FILTER_VERTEX_SHADER with the GPUImageNativeLibrary.a result for
 * key 36.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * The GPUSoftFlipFilter effect: its fragment shader comes from GPUImageNativeLibrary.
 */
public final class SoftFlipFilter extends ShaderFilter {

    public SoftFlipFilter() {
        super(NO_FILTER_VERTEX_SHADER, GPUImageNativeLibrary.a(ShaderKeys.KEY_GPUSoftFlipFilterFragmentShader));
    }
}
