/*
 * Shader choice only: the pass-through vertex stage with the fragment source that
 * GPUImageNativeLibrary.a returns for its key.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * The GPUFlashLightFilter effect: its fragment shader comes from GPUImageNativeLibrary.
 */
public final class FlashLightFilter extends ShaderFilter {

    public FlashLightFilter() {
        super(NO_FILTER_VERTEX_SHADER, GPUImageNativeLibrary.a(ShaderKeys.KEY_GPUFlashLightFilterFragmentShader));
    }
}
