/*
 * Runs a fragment shader obtained by passing its key to GPUImageNativeLibrary.a and drives one
 * integer uniform, factor, from the filter level. onInit must run first so that the uniform
 * location exists; setLevel then uploads 1, 2 or 3.
 */
package jp.co.cyberagent.android.gpuimage;

import android.opengl.GLES20;

public final class FullMirrorFilter extends ShaderFilter {

    private int factor;
    private int factorLocation;

    public FullMirrorFilter() {
        super(NO_FILTER_VERTEX_SHADER,
                GPUImageNativeLibrary.a(ShaderKeys.KEY_GPUFullMirrorFilterFragmentShader));
    }

    @Override
    public final void onInit() {
        super.onInit();
        factorLocation = GLES20.glGetUniformLocation(getProgram(), "factor");
    }

    @Override
    public final void onInitialized() {
        super.onInitialized();
    }

    private void setFactor(int factor) {
        this.factor = factor;
        setInteger(factorLocation, this.factor);
    }

    @Override
    public final void setLevel(FilterLevel level) {
        // Any other level leaves the last uploaded factor in place, and super.setLevel is not
        // called, so the base level field and its uniform stay untouched.
        switch (level) {
            case LEVEL_1:
                setFactor(1);
                break;
            case LEVEL_2:
                setFactor(2);
                break;
            case LEVEL_3:
                setFactor(3);
                break;
            default:
                break;
        }
    }
}
