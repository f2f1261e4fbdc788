/*
 * A ShaderFilter that pairs NO_FILTER_VERTEX_SHADER with the GPUImageNativeLibrary.a result for
 * key 37.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * The GPURedPaperFilter effect: its fragment shader comes from GPUImageNativeLibrary.
 */
public final class RedPaperFilter extends ShaderFilter {

    public RedPaperFilter() {
        super(NO_FILTER_VERTEX_SHADER, GPUImageNativeLibrary.a(ShaderKeys.KEY_GPURedPaperFilterFragmentShader));
    }
}
