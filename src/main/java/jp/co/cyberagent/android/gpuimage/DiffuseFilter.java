/*
 * Holds no fields; everything beyond the shader choice, including uniforms and drawing, is
 * inherited from ShaderFilter.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * The GPUDiffuseFilter effect: its fragment shader comes from GPUImageNativeLibrary.
 */
public final class DiffuseFilter extends ShaderFilter {

    public DiffuseFilter() {
        super(NO_FILTER_VERTEX_SHADER, GPUImageNativeLibrary.a(ShaderKeys.KEY_GPUDiffuseFilterFragmentShader));
    }
}
