package jp.co.cyberagent.android.gpuimage;

/**
 * The GPUBadTVFilter effect: its fragment shader comes from GPUImageNativeLibrary.
 */
public final class BadTVFilter extends ShaderFilter {

    public BadTVFilter() {
        super(NO_FILTER_VERTEX_SHADER, GPUImageNativeLibrary.a(ShaderKeys.KEY_GPUBadTVFilterFragmentShader));
    }
}
