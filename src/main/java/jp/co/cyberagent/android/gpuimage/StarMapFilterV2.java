/*
 * A ShaderFilter that pairs NO_FILTER_VERTEX_SHADER with the GPUImageNativeLibrary.a result for
 * key 17.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * The GPUStarMapFilterV2 effect: its fragment shader comes from GPUImageNativeLibrary.
 */
public final class StarMapFilterV2 extends ShaderFilter {

    public StarMapFilterV2() {
        super(NO_FILTER_VERTEX_SHADER, GPUImageNativeLibrary.a(ShaderKeys.KEY_GPUStarMapFilterV2FragmentShader));
    }
}
