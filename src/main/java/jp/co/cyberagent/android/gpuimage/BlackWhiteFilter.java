package jp.co.cyberagent.android.gpuimage;

/**
 * The GPUBlackWhiteFilter effect: its fragment shader comes from GPUImageNativeLibrary.
 */
public final class BlackWhiteFilter extends ShaderFilter {

    public BlackWhiteFilter() {
        super(NO_FILTER_VERTEX_SHADER, GPUImageNativeLibrary.a(ShaderKeys.KEY_GPUBlackWhiteFilterFragmentShader));
    }
}
