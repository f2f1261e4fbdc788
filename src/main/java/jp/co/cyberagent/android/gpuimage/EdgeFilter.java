/*
 * Supplies shader sources only: pass-through vertex code and the fragment code stored under its
 * key.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * The GPUEdgeFilter effect: its fragment shader comes from GPUImageNativeLibrary.
 */
public final class EdgeFilter extends ShaderFilter {

    public EdgeFilter() {
        super(NO_FILTER_VERTEX_SHADER, GPUImageNativeLibrary.a(ShaderKeys.KEY_GPUEdgeFilterFragmentShader));
    }
}
