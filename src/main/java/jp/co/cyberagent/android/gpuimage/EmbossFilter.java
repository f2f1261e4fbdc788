/*
 * Embossing 3x3 convolution whose strength is set through setTime; onInit re-sends the stored
 * intensity once the uniform locations exist.
 */
package jp.co.cyberagent.android.gpuimage;

public final class EmbossFilter extends GPUImage3x3ConvolutionFilter {
    private float intensity = 1.0f;

    @Override
    public final void onInit() {
        super.onInit();
        this.setIntensity(this.intensity);
    }

    // 3x3 kernel scaled by the given intensity
    private void setIntensity(float intensity) {
        this.intensity = intensity;
        // Weights sum to 1 for any intensity, so flat areas keep their colour; intensity 1 gives
        // rows -2,-1,0, then -1,1,1, then 0,1,2.
        this.setConvolutionKernel(new float[]{
                -intensity * 2.0f, -intensity, 0.0f, -intensity, 1.0f, intensity, 0.0f, intensity, intensity * 2.0f
        });
    }

    @Override
    public final void setTime(float value) {
        this.setIntensity(interpolate((int) value, 0.0f, 4.0f));
    }
}
