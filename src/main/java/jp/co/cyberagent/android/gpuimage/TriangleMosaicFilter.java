/*
 * A ShaderFilter with NO_FILTER_VERTEX_SHADER and the GPUImageNativeLibrary.a result for key 18,
 * not MosaicFilter's 13.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * The GPUTriangleMosaicFilter effect: its fragment shader comes from GPUImageNativeLibrary.
 */
public final class TriangleMosaicFilter extends ShaderFilter {

    public TriangleMosaicFilter() {
        super(NO_FILTER_VERTEX_SHADER, GPUImageNativeLibrary.a(ShaderKeys.KEY_GPUTriangleMosaicFilterFragmentShader));
    }
}
