package jp.co.cyberagent.android.gpuimage;

public final class ad extends w {
    private float a = 1.0f;

    @Override
    public final void b() {
        super.b();
        this.b(this.a);
    }

    // 3x3 kernel scaled by the given intensity
    private void b(float intensity) {
        this.a = intensity;
        this.a(new float[]{
                -intensity * 2.0f, -intensity, 0.0f, -intensity, 1.0f, intensity, 0.0f, intensity, intensity * 2.0f
        });
    }

    @Override
    public final void a(float value) {
        this.b(this.a((int) value, 0.0f, 4.0f));
    }
}
