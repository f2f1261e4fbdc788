package jp.co.cyberagent.android.gpuimage;

/**
 * The GPUAnaglyphFilter effect: its fragment shader comes from GPUImageNativeLibrary.
 */
public final class AnaglyphFilter extends ShaderFilter {

    public AnaglyphFilter() {
        super(NO_FILTER_VERTEX_SHADER, GPUImageNativeLibrary.a(ShaderKeys.KEY_GPUAnaglyphFilterFragmentShader));
    }
}
