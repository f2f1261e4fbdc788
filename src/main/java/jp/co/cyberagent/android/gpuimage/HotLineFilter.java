/*
 * Runs a fragment shader obtained by passing its key to GPUImageNativeLibrary.a and controls it
 * through two float uniforms, speed and value. Both are set together from the filter level, after
 * onInit has looked up their locations in the linked program.
 */
package jp.co.cyberagent.android.gpuimage;

import android.opengl.GLES20;

public final class HotLineFilter extends ShaderFilter {

    private int speedLocation;
    private int valueLocation;

    public HotLineFilter() {
        super(NO_FILTER_VERTEX_SHADER,
                GPUImageNativeLibrary.a(ShaderKeys.KEY_GPUHotLineFilterFragmentShader));
    }

    @Override
    public final void onInit() {
        super.onInit();
        speedLocation = GLES20.glGetUniformLocation(getProgram(), "speed");
        valueLocation = GLES20.glGetUniformLocation(getProgram(), "value");
    }

    @Override
    public final void onInitialized() {
        super.onInitialized();
    }

    private void setInnerLevel(float speed, float value) {
        setFloat(speedLocation, speed);
        setFloat(valueLocation, value);
    }

    @Override
    public final void setLevel(FilterLevel level) {
        // Each level step raises speed by 1.0 and lowers value by 1.0, so LEVEL_2 gives speed 1.75
        // and value 4.0. Other levels change nothing, and the base level uniform is not set.
        switch (level) {
            case LEVEL_1:
                setInnerLevel(0.75f, 5.0f);
                break;
            case LEVEL_2:
                setInnerLevel(1.75f, 4.0f);
                break;
            case LEVEL_3:
                setInnerLevel(2.75f, 3.0f);
                break;
            default:
                break;
        }
    }
}
