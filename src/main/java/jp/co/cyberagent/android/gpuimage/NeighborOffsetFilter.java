package jp.co.cyberagent.android.gpuimage;

public final class NeighborOffsetFilter extends GPUImage3x3ConvolutionFilter {
    private float a = 1.0f;

    @Override
    public final void onInit() {
        super.onInit();
        this.b(this.a);
    }

    // 3x3 kernel scaled by the given intensity
    private void b(float intensity) {
        this.a = intensity;
        this.setConvolutionKernel(new float[]{
                -intensity * 2.0f, -intensity, 0.0f, -intensity, 1.0f, intensity, 0.0f, intensity, intensity * 2.0f
        });
    }

    @Override
    public final void setTime(float value) {
        this.b(interpolate((int) value, 0.0f, 4.0f));
    }
}
