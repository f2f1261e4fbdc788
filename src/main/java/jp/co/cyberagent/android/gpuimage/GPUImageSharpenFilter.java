/*
 * Sharpens with a small kernel: the vertex shader places four neighbour coordinates one texel away
 * and precomputes the centre and edge weights, and the fragment shader applies them. The texel
 * size comes from onOutputSizeChanged and the strength from setSharpness. onInit must run first to
 * resolve the uniform locations, and onInitialized then pushes the stored sharpness.
 */
package jp.co.cyberagent.android.gpuimage;

import android.opengl.GLES20;

/**
 * Sharpen filter: each pixel is pushed away from its four neighbours by the sharpness, 0 leaving
 * the image unchanged.
 */
public class GPUImageSharpenFilter extends GPUImageFilter {
    /**
     * The weights are 1 + 4s for the centre and s for each neighbour, so a flat area stays
     * unchanged: s = 0.5 gives 3c - 0.5 * 4c = c. A negative s blurs instead, and s = -0.25 gives
     * the plain average of the four neighbours.
     */
    private static final String SHARPEN_VERTEX_SHADER = "uniform mat4 uMVPMatrix;attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n\nuniform float imageWidthFactor;\nuniform float imageHeightFactor;\nuniform float sharpness;\n\nvarying vec2 textureCoordinate;\nvarying vec2 leftTextureCoordinate;\nvarying vec2 rightTextureCoordinate;\nvarying vec2 topTextureCoordinate;\nvarying vec2 bottomTextureCoordinate;\nvarying float centerMultiplier;\nvarying float edgeMultiplier;\n\nvoid main()\n{\n    gl_Position = uMVPMatrix * position;\n    vec2 widthStep = vec2(imageWidthFactor, 0.0);\n    vec2 heightStep = vec2(0.0, imageHeightFactor);\n    textureCoordinate = inputTextureCoordinate.xy;\n    leftTextureCoordinate = inputTextureCoordinate.xy - widthStep;\n    rightTextureCoordinate = inputTextureCoordinate.xy + widthStep;\n    topTextureCoordinate = inputTextureCoordinate.xy + heightStep;\n    bottomTextureCoordinate = inputTextureCoordinate.xy - heightStep;\n    centerMultiplier = 1.0 + 4.0 * sharpness;\n    edgeMultiplier = sharpness;\n}";
    private static final String SHARPEN_FRAGMENT_SHADER = "precision highp float;\n\nvarying highp vec2 textureCoordinate;\nvarying highp vec2 leftTextureCoordinate;\nvarying highp vec2 rightTextureCoordinate;\nvarying highp vec2 topTextureCoordinate;\nvarying highp vec2 bottomTextureCoordinate;\nvarying highp float centerMultiplier;\nvarying highp float edgeMultiplier;\n\nuniform sampler2D inputImageTexture;\n\nvoid main()\n{\n    mediump vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n    mediump vec3 edges = texture2D(inputImageTexture, leftTextureCoordinate).rgb + texture2D(inputImageTexture, rightTextureCoordinate).rgb + texture2D(inputImageTexture, topTextureCoordinate).rgb + texture2D(inputImageTexture, bottomTextureCoordinate).rgb;\n    gl_FragColor = vec4(textureColor.rgb * centerMultiplier - edges * edgeMultiplier, textureColor.a);\n}";

    private int sharpnessLocation;
    private int widthFactorLocation;
    private int heightFactorLocation;
    /**
     * Kept so that onInitialized can resend a value set before the program existed.
     */
    private float sharpness;

    public GPUImageSharpenFilter() {
        super(SHARPEN_VERTEX_SHADER, SHARPEN_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        sharpnessLocation = GLES20.glGetUniformLocation(getProgram(), "sharpness");
        widthFactorLocation = GLES20.glGetUniformLocation(getProgram(), "imageWidthFactor");
        heightFactorLocation = GLES20.glGetUniformLocation(getProgram(), "imageHeightFactor");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setSharpness(sharpness);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // Width and height are in pixels, so 1/width is one texel in texture coordinates; a zero
        // size gives an infinite step.
        setFloat(widthFactorLocation, 1.0f / width);
        setFloat(heightFactorLocation, 1.0f / height);
    }

    public final void setSharpness(float sharpness) {
        this.sharpness = sharpness;
        // Both the field and the uniform are updated, so the value is reapplied after
        // initialisation.
        setFloat(sharpnessLocation, sharpness);
    }
}
