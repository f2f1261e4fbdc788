package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;
import android.opengl.GLES20;

public final class BulgeDistortionFilter
        extends ShaderFilter {
    // bulge center
    private PointF o;
    // uniform locations: b = "scale", n = "radius", p = "center", r = "aspectRatio"
    private int b;
    private int n;
    private int p;
    private int r;
    private float q;
    // value written to the "radius" uniform
    private float c = 0.25F;
    // value written to the "scale" uniform
    private float a = 0.5F;

    public BulgeDistortionFilter() {
        this(new PointF(0.5f, 0.5f));
    }

    private BulgeDistortionFilter(PointF center) {
        super("uniform mat4 uMVPMatrix;attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = uMVPMatrix * position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", GPUImageNativeLibrary.a(ShaderKeys.KEY_GPUImageBulgeDistortionFilterFragmentShader));
        this.o = center;
    }

    @Override
    public final void onInit() {
        super.onInit();
        this.b = GLES20.glGetUniformLocation(getProgram(), "scale");
        this.n = GLES20.glGetUniformLocation(getProgram(), "radius");
        this.p = GLES20.glGetUniformLocation(getProgram(), "center");
        this.r = GLES20.glGetUniformLocation(getProgram(), "aspectRatio");
    }

    @Override
    public final void onInitialized() {
        super.onInitialized();
        this.b(this.c);
        this.c(this.a);
        this.setPoint(this.p, this.o = this.o);
    }

    @Override
    public final void onOutputSizeChanged(int width, int height) {
        this.q = (float) height / (float) width;
        float ratio = this.q;
        this.q = ratio;
        this.setFloat(this.r, ratio);
        super.onOutputSizeChanged(width, height);
    }

    private void b(float radius) {
        this.setFloat(this.n, this.c = radius);
    }

    private void c(float scale) {
        this.setFloat(this.b, this.a = scale);
    }

    @Override
    public final void setTime(float value) {
        this.b(interpolate((int) value, 0.0f, 1.0f));
        this.c(interpolate((int) value, 0.0f, 1.0f));
    }
}
