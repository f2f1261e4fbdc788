/*
 * A ShaderFilter that pairs NO_FILTER_VERTEX_SHADER with the GPUImageNativeLibrary.a result for
 * key 25.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * The GPUImageSwirlFilter effect: its fragment shader comes from GPUImageNativeLibrary.
 */
public final class SwirlFilter extends ShaderFilter {

    public SwirlFilter() {
        super(NO_FILTER_VERTEX_SHADER, GPUImageNativeLibrary.a(ShaderKeys.KEY_GPUImageSwirlFilterFragmentShader));
    }
}
