/*
 * A ShaderFilter with NO_FILTER_VERTEX_SHADER and the GPUImageNativeLibrary.a result for key 13.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * The GPUMosaicFilter effect: its fragment shader comes from GPUImageNativeLibrary.
 */
public final class MosaicFilter extends ShaderFilter {

    public MosaicFilter() {
        super(NO_FILTER_VERTEX_SHADER, GPUImageNativeLibrary.a(ShaderKeys.KEY_GPUMosaicFilterFragmentShader));
    }
}
