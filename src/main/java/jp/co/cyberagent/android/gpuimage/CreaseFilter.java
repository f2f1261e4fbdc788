/*
 * Adds no state or uniforms; ShaderFilter draws its keyed fragment shader over the pass-through
 * vertex stage.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * The GPUCreaseFilter effect: its fragment shader comes from GPUImageNativeLibrary.
 */
public final class CreaseFilter extends ShaderFilter {

    public CreaseFilter() {
        super(NO_FILTER_VERTEX_SHADER, GPUImageNativeLibrary.a(ShaderKeys.KEY_GPUCreaseFilterFragmentShader));
    }
}
