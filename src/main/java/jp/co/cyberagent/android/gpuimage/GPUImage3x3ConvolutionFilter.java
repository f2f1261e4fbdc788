/*
 * Samples a pixel and its eight neighbours and sums their colours weighted by a 3x3 matrix,
 * keeping the centre pixel's alpha. The vertex stage computes the nine sample coordinates per
 * vertex from the texel size, and the fragment stage reads them interpolated. Uniform locations
 * are found in onInit, the texel size is set from each output size, and setConvolutionKernel
 * uploads the weights. All three go through the base class's queued uploads, so onInit has to run
 * before the other two.
 */
package jp.co.cyberagent.android.gpuimage;

import android.opengl.GLES20;

/**
 * 3x3 convolution: each pixel becomes its neighbourhood weighted by the kernel, given row by row.
 */
public class GPUImage3x3ConvolutionFilter extends ShaderFilter {
    /**
     * Neighbour offsets are one texel: texelWidth is 1/width and texelHeight is 1/height. "top"
     * subtracts the height step, "bottom" adds it, and the diagonals combine both steps.
     */
    private static final String SAMPLING_VERTEX_SHADER = "uniform mat4 uMVPMatrix;attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n\nuniform highp float texelWidth;\nuniform highp float texelHeight;\n\nvarying vec2 textureCoordinate;\nvarying vec2 leftTextureCoordinate;\nvarying vec2 rightTextureCoordinate;\nvarying vec2 topTextureCoordinate;\nvarying vec2 topLeftTextureCoordinate;\nvarying vec2 topRightTextureCoordinate;\nvarying vec2 bottomTextureCoordinate;\nvarying vec2 bottomLeftTextureCoordinate;\nvarying vec2 bottomRightTextureCoordinate;\n\nvoid main()\n{\n    gl_Position = uMVPMatrix * position;\n    vec2 widthStep = vec2(texelWidth, 0.0);\n    vec2 heightStep = vec2(0.0, texelHeight);\n    vec2 widthHeightStep = vec2(texelWidth, texelHeight);\n    vec2 widthNegativeHeightStep = vec2(texelWidth, -texelHeight);\n    textureCoordinate = inputTextureCoordinate.xy;\n    leftTextureCoordinate = inputTextureCoordinate.xy - widthStep;\n    rightTextureCoordinate = inputTextureCoordinate.xy + widthStep;\n    topTextureCoordinate = inputTextureCoordinate.xy - heightStep;\n    topLeftTextureCoordinate = inputTextureCoordinate.xy - widthHeightStep;\n    topRightTextureCoordinate = inputTextureCoordinate.xy + widthNegativeHeightStep;\n    bottomTextureCoordinate = inputTextureCoordinate.xy + heightStep;\n    bottomLeftTextureCoordinate = inputTextureCoordinate.xy - widthNegativeHeightStep;\n    bottomRightTextureCoordinate = inputTextureCoordinate.xy + widthHeightStep;\n}";
    /**
     * GLSL mat3 indexing is [column][row], and the kernel is uploaded without transposing.
     * kernel[0..2] therefore fill column 0 and are used as top-left, top and top-right, so the
     * Java array reads row by row as the neighbourhood is laid out.
     */
    private static final String CONVOLUTION_FRAGMENT_SHADER = "precision highp float;\n\nuniform sampler2D inputImageTexture;\nuniform mediump mat3 convolutionMatrix;\n\nvarying vec2 textureCoordinate;\nvarying vec2 leftTextureCoordinate;\nvarying vec2 rightTextureCoordinate;\nvarying vec2 topTextureCoordinate;\nvarying vec2 topLeftTextureCoordinate;\nvarying vec2 topRightTextureCoordinate;\nvarying vec2 bottomTextureCoordinate;\nvarying vec2 bottomLeftTextureCoordinate;\nvarying vec2 bottomRightTextureCoordinate;\n\nvoid main()\n{\n    mediump vec4 centerColor = texture2D(inputImageTexture, textureCoordinate);\n    mediump vec3 resultColor = texture2D(inputImageTexture, topLeftTextureCoordinate).rgb * convolutionMatrix[0][0]\n        + texture2D(inputImageTexture, topTextureCoordinate).rgb * convolutionMatrix[0][1]\n        + texture2D(inputImageTexture, topRightTextureCoordinate).rgb * convolutionMatrix[0][2]\n        + texture2D(inputImageTexture, leftTextureCoordinate).rgb * convolutionMatrix[1][0]\n        + centerColor.rgb * convolutionMatrix[1][1]\n        + texture2D(inputImageTexture, rightTextureCoordinate).rgb * convolutionMatrix[1][2]\n        + texture2D(inputImageTexture, bottomLeftTextureCoordinate).rgb * convolutionMatrix[2][0]\n        + texture2D(inputImageTexture, bottomTextureCoordinate).rgb * convolutionMatrix[2][1]\n        + texture2D(inputImageTexture, bottomRightTextureCoordinate).rgb * convolutionMatrix[2][2];\n    gl_FragColor = vec4(resultColor, centerColor.a);\n}";

    /**
     * These stay 0 until onInit fills them; an upload queued earlier would target location 0.
     */
    private int texelWidthLocation;
    private int texelHeightLocation;
    private int kernelLocation;

    public GPUImage3x3ConvolutionFilter() {
        super(SAMPLING_VERTEX_SHADER, CONVOLUTION_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        // Looked up only after super.onInit has linked the program, since locations belong to a
        // linked program.
        texelWidthLocation = GLES20.glGetUniformLocation(getProgram(), "texelWidth");
        texelHeightLocation = GLES20.glGetUniformLocation(getProgram(), "texelHeight");
        kernelLocation = GLES20.glGetUniformLocation(getProgram(), "convolutionMatrix");
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // One texel in texture coordinates: a 1080-pixel-wide output gives 1/1080, about 0.000926.
        // The float literal keeps this from being integer division.
        setFloat(texelWidthLocation, 1.0f / width);
        setFloat(texelHeightLocation, 1.0f / height);
    }

    /**
     * Expects nine floats, top row first. The array is captured, not copied, and uploaded at the
     * next draw, so it must not be refilled with another kernel before then.
     */
    public final void setConvolutionKernel(float[] kernel) {
        setUniformMatrix3f(kernelLocation, kernel);
    }
}
