/*
 * The constructor picks the shaders, and ShaderFilter handles everything else, from uniforms to
 * the draw call.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * The GPUEstheticFilter effect: its fragment shader comes from GPUImageNativeLibrary.
 */
public final class EstheticFilter extends ShaderFilter {

    public EstheticFilter() {
        super(NO_FILTER_VERTEX_SHADER, GPUImageNativeLibrary.a(ShaderKeys.KEY_GPUEstheticFilterFragmentShader));
    }
}
