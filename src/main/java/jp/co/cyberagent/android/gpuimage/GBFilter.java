/*
 * Configures nothing beyond its two shader sources; drawing and uniforms are inherited from
 * ShaderFilter.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * The GPUGBFilter effect: its fragment shader comes from GPUImageNativeLibrary.
 */
public final class GBFilter extends ShaderFilter {

    public GBFilter() {
        super(NO_FILTER_VERTEX_SHADER, GPUImageNativeLibrary.a(ShaderKeys.KEY_GPUGBFilterFragmentShader));
    }
}
