/*
 * A ShaderFilter with NO_FILTER_VERTEX_SHADER and the GPUImageNativeLibrary.a result for key 12.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * The GPUMirrorFilter effect: its fragment shader comes from GPUImageNativeLibrary.
 */
public final class MirrorFilter extends ShaderFilter {

    public MirrorFilter() {
        super(NO_FILTER_VERTEX_SHADER, GPUImageNativeLibrary.a(ShaderKeys.KEY_GPUMirrorFilterFragmentShader));
    }
}
