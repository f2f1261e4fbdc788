/*
 * A ShaderFilter that pairs NO_FILTER_VERTEX_SHADER with the GPUImageNativeLibrary.a result for
 * key 16.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * The GPUStarMapFilter effect: its fragment shader comes from GPUImageNativeLibrary.
 */
public final class StarMapFilter extends ShaderFilter {

    public StarMapFilter() {
        super(NO_FILTER_VERTEX_SHADER, GPUImageNativeLibrary.a(ShaderKeys.KEY_GPUStarMapFilterFragmentShader));
    }
}
