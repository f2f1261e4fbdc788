/*
 * Sets no uniforms of its own. Its program pairs NO_FILTER_VERTEX_SHADER with the string returned
 * for its ShaderKeys entry.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * The GPUAberrationFilter effect: its fragment shader comes from GPUImageNativeLibrary.
 */
public final class AberrationFilter extends ShaderFilter {

    public AberrationFilter() {
        super(NO_FILTER_VERTEX_SHADER, GPUImageNativeLibrary.a(ShaderKeys.KEY_GPUAberrationFilterFragmentShader));
    }
}
