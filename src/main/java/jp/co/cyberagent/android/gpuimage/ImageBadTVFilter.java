/*
 * A ShaderFilter built from the GPUImageNativeLibrary.a result for key 38, a separate key from
 * KEY_GPUBadTVFilterFragmentShader (30).
 */
package jp.co.cyberagent.android.gpuimage;

/**
 * The GPUImageBadTVFilter effect: its fragment shader comes from GPUImageNativeLibrary.
 */
public final class ImageBadTVFilter extends ShaderFilter {

    public ImageBadTVFilter() {
        super(NO_FILTER_VERTEX_SHADER, GPUImageNativeLibrary.a(ShaderKeys.KEY_GPUImageBadTVFilterFragmentShader));
    }
}
