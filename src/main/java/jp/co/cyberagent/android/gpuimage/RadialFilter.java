/*
 * A ShaderFilter with NO_FILTER_VERTEX_SHADER and the GPUImageNativeLibrary.a result for key 29.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * The GPURadialFilter effect: its fragment shader comes from GPUImageNativeLibrary.
 */
public final class RadialFilter extends ShaderFilter {

    public RadialFilter() {
        super(NO_FILTER_VERTEX_SHADER, GPUImageNativeLibrary.a(ShaderKeys.KEY_GPURadialFilterFragmentShader));
    }
}
