/*
 * A ShaderFilter with NO_FILTER_VERTEX_SHADER and the GPUImageNativeLibrary.a result for key 19.
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * The GPUWaveFilter effect: its fragment shader comes from GPUImageNativeLibrary.
 */
public final class WaveFilter extends ShaderFilter {

    public WaveFilter() {
        super(NO_FILTER_VERTEX_SHADER, GPUImageNativeLibrary.a(ShaderKeys.KEY_GPUWaveFilterFragmentShader));
    }
}
