/*
 * Supplies a second texture to a two-input fragment shader. onInit resolves the second coordinate
 * attribute and sampler, and before every draw onDrawArraysPre binds filterSourceTexture2 to unit
 * 3 and feeds in the second coordinate buffer. The default shader blends by mixturePercent, while
 * subclasses such as GPUImageLookupFilter pass their own fragment shader and fill
 * filterSourceTexture2 themselves.
 */
package jp.co.cyberagent.android.gpuimage;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * Two-input filter that mixes the second input (texture filterSourceTexture2, on texture unit 3)
 * over the first by the mix amount: 0 keeps the first input, 1 shows the second.
 */
public class GPUImageTwoInputFilter extends GPUImageFilter {
    public static final String TWO_INPUT_VERTEX_SHADER = "uniform mat4 uMVPMatrix;attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nattribute vec4 inputTextureCoordinate2;\n \nvarying vec2 textureCoordinate;\nvarying vec2 textureCoordinate2;\n \nvoid main()\n{\n    gl_Position = uMVPMatrix * position;\n    textureCoordinate = inputTextureCoordinate.xy;\n    textureCoordinate2 = inputTextureCoordinate2.xy;\n}";
    /**
     * The blend weight is the second input's alpha times mixturePercent, so alpha 0.5 with mix 1
     * lands halfway. The output alpha is always the first input's.
     */
    private static final String ALPHA_BLEND_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\nvarying highp vec2 textureCoordinate2;\n\nuniform sampler2D inputImageTexture;\nuniform sampler2D inputImageTexture2;\nuniform lowp float mixturePercent;\n\nvoid main()\n{\n    lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n    lowp vec4 textureColor2 = texture2D(inputImageTexture2, textureCoordinate2);\n    gl_FragColor = vec4(mix(textureColor.rgb, textureColor2.rgb, textureColor2.a * mixturePercent), textureColor.a);\n}";

    /**
     * Public so that subclasses can set and delete it; it stays NO_TEXTURE until something assigns
     * a texture.
     */
    public int filterSourceTexture2 = NO_TEXTURE;
    private int coordinate2Attribute;
    private int texture2Uniform;
    private int mixLocation;
    private float mix = 1.0f;
    /**
     * Starts upright with no flips until setRotation replaces it.
     */
    private FloatBuffer texture2CoordinatesBuffer = toBuffer(textureCoordinates(Rotation.NORMAL, false, false));

    public GPUImageTwoInputFilter() {
        this(ALPHA_BLEND_FRAGMENT_SHADER);
    }

    public GPUImageTwoInputFilter(String fragmentShader) {
        super(TWO_INPUT_VERTEX_SHADER, fragmentShader);
    }

    @Override
    public void onInit() {
        super.onInit();
        coordinate2Attribute = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
        texture2Uniform = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        mixLocation = GLES20.glGetUniformLocation(getProgram(), "mixturePercent");
        GLES20.glEnableVertexAttribArray(coordinate2Attribute);
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Resends a mix that was stored before the uniform location was known.
        setMix(mix);
    }

    /**
     * Binds texture filterSourceTexture2 to the active texture unit.
     */
    public final void bindSourceTexture2() {
        // Unlike onDrawArraysPre, this leaves the active texture unit as it is.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.filterSourceTexture2);
    }

    public final void setMix(float mix) {
        this.mix = mix;
        setFloat(mixLocation, mix);
    }

    /**
     * Orients the second input only; the first keeps the coordinates it is drawn with.
     */
    @Override
    public void setRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        texture2CoordinatesBuffer = toBuffer(textureCoordinates(rotation, flipHorizontal, flipVertical));
    }

    @Override
    protected void onDrawArraysPre() {
        GLES20.glEnableVertexAttribArray(coordinate2Attribute);
        // Unit 3 here, the value 3 given to the sampler, and the unit that GPUImageLookupFilter
        // uploads on must all agree.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.filterSourceTexture2);
        GLES20.glUniform1i(texture2Uniform, 3);
        // Rewound because glVertexAttribPointer reads from the buffer's current position.
        texture2CoordinatesBuffer.position(0);
        // Two floats per vertex, tightly packed.
        GLES20.glVertexAttribPointer(coordinate2Attribute, 2, GLES20.GL_FLOAT, false, 0, texture2CoordinatesBuffer);
    }
}
