package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;
import android.opengl.GLES20;

public final class aa
        extends l {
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

    public aa() {
        this(new PointF(0.5f, 0.5f));
    }

    private aa(PointF center) {
        super("uniform mat4 uMVPMatrix;attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = uMVPMatrix * position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", GPUImageNativeLibrary.a(bi.KEY_GPUImageBulgeDistortionFilterFragmentShader));
        this.o = center;
    }

    @Override
    public final void b() {
        super.b();
        this.b = GLES20.glGetUniformLocation(o(), "scale");
        this.n = GLES20.glGetUniformLocation(o(), "radius");
        this.p = GLES20.glGetUniformLocation(o(), "center");
        this.r = GLES20.glGetUniformLocation(o(), "aspectRatio");
    }

    @Override
    public final void a() {
        super.a();
        this.b(this.c);
        this.c(this.a);
        this.a(this.p, this.o = this.o);
    }

    @Override
    public final void a(int width, int height) {
        this.q = (float) height / (float) width;
        float ratio = this.q;
        this.q = ratio;
        this.a(this.r, ratio);
        super.a(width, height);
    }

    private void b(float radius) {
        this.a(this.n, this.c = radius);
    }

    private void c(float scale) {
        this.a(this.b, this.a = scale);
    }

    @Override
    public final void a(float value) {
        this.b(this.a((int) value, 0.0f, 1.0f));
        this.c(this.a((int) value, 0.0f, 1.0f));
    }
}
