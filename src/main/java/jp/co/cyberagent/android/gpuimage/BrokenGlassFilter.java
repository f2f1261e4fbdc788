package jp.co.cyberagent.android.gpuimage;

/**
 * The GPUBrokenGlassFilter effect: its fragment shader comes from GPUImageNativeLibrary.
 */
public final class BrokenGlassFilter extends ShaderFilter {

    public BrokenGlassFilter() {
        super(NO_FILTER_VERTEX_SHADER, GPUImageNativeLibrary.a(ShaderKeys.KEY_GPUBrokenGlassFilterFragmentShader));
    }
}
