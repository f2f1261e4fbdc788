/*
 * Passes a centre, radius, scale and aspect ratio to its shader. Radius and scale live in fields,
 * so onInitialized can send the values that were set before the program existed. onInit must run
 * first, because it looks up the four uniform locations. setTime drives radius and scale from one
 * input.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;
import android.opengl.GLES20;

public final class BulgeDistortionFilter
        extends ShaderFilter {
    // bulge center
    private PointF center;
    private int scaleLocation;
    private int radiusLocation;
    private int centerLocation;
    private int aspectRatioLocation;
    private float aspectRatio;
    // value written to the "radius" uniform
    private float radius = 0.25F;
    // value written to the "scale" uniform
    private float scale = 0.5F;

    public BulgeDistortionFilter() {
        this(new PointF(0.5f, 0.5f));
    }

    private BulgeDistortionFilter(PointF center) {
        super(NO_FILTER_VERTEX_SHADER, GPUImageNativeLibrary.a(ShaderKeys.KEY_GPUImageBulgeDistortionFilterFragmentShader));
        this.center = center;
    }

    @Override
    public final void onInit() {
        super.onInit();
        this.scaleLocation = GLES20.glGetUniformLocation(getProgram(), "scale");
        this.radiusLocation = GLES20.glGetUniformLocation(getProgram(), "radius");
        this.centerLocation = GLES20.glGetUniformLocation(getProgram(), "center");
        this.aspectRatioLocation = GLES20.glGetUniformLocation(getProgram(), "aspectRatio");
    }

    @Override
    public final void onInitialized() {
        super.onInitialized();
        this.setRadius(this.radius);
        this.setScale(this.scale);
        // The centre defaults to (0.5, 0.5), the middle of the texture.
        this.setPoint(this.centerLocation, this.center);
    }

    @Override
    public final void onOutputSizeChanged(int width, int height) {
        // height / width is float division, e.g. 1080 × 1920 gives 1.778, and a width of 0 gives
        // Infinity instead of an exception. The ratio is written before super handles the size.
        this.aspectRatio = (float) height / width;
        this.setFloat(this.aspectRatioLocation, this.aspectRatio);
        super.onOutputSizeChanged(width, height);
    }

    private void setRadius(float radius) {
        this.setFloat(this.radiusLocation, this.radius = radius);
    }

    private void setScale(float scale) {
        this.setFloat(this.scaleLocation, this.scale = scale);
    }

    @Override
    public final void setTime(float value) {
        // The time is cast to int before interpolate, so 2.7 is passed as 2, and radius and scale
        // get the same result.
        this.setRadius(interpolate((int) value, 0.0f, 1.0f));
        this.setScale(interpolate((int) value, 0.0f, 1.0f));
    }
}
