/*
 * A ShaderFilter with NO_FILTER_VERTEX_SHADER and the GPUImageNativeLibrary.a result for key 26, a
 * GPUImage-prefixed key.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * The GPUImagePixelationFilter effect: its fragment shader comes from GPUImageNativeLibrary.
 */
public final class PixelationFilter extends ShaderFilter {

    public PixelationFilter() {
        super(NO_FILTER_VERTEX_SHADER, GPUImageNativeLibrary.a(ShaderKeys.KEY_GPUImagePixelationFilterFragmentShader));
    }
}
