/*
 * values, locations and NAMES share one index, so setter i stores values[i] and, once the program
 * exists, writes the uniform at locations[i]. The call order matters: onInit looks up every
 * location, onInitialized then pushes the stored values and both tint colours, and
 * onOutputSizeChanged supplies inputSize in pixels for the grain. The steps run in order: shadows
 * and highlights, brightness with contrast around 0.5, saturation, a hue rotation in YIQ, warmth,
 * green, the tints, fade, vignette, grain and a final clamp.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Color;
import android.opengl.GLES20;

/**
 * All the tone adjustments in one pass: shadows, highlights, brightness, contrast, saturation, hue,
 * warmth, green, fade, the shadows and highlights tints, vignette and grain. Each value is kept,
 * so values set before init reach the shader in onInitialized.
 */
public class AdjustFilter extends GPUImageFilter {
    /**
     * The text starts with "float;" so that the constructor's "precision ... " prefix completes
     * the precision statement.
     */
    private static final String ADJUST_FRAGMENT_SHADER = "float;\nvarying vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\nuniform vec2 inputSize;\nuniform float shadows;\nuniform float highlights;\nuniform float contrast;\nuniform float fade;\nuniform float saturation;\nuniform float hue;\nuniform float shadowsTint;\nuniform float highlightsTint;\nuniform float brightness;\nuniform float warmth;\nuniform float green;\nuniform float grain;\nuniform float vignette;\nuniform float grainSize;\nuniform vec3 shadowsTintColor;\nuniform vec3 highlightsTintColor;\nconst vec3 luma = vec3(0.2125, 0.7154, 0.0721);\n\nvoid main()\n{\n    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n    vec3 rgb = color.rgb;\n    float l = dot(rgb, luma);\n    rgb += (shadows - 1.0) * 0.5 * (1.0 - smoothstep(0.0, 0.5, l));\n    rgb += (highlights - 1.0) * 0.5 * smoothstep(0.5, 1.0, l);\n    rgb = (rgb + brightness - 0.5) * contrast + 0.5;\n    rgb = mix(vec3(dot(rgb, luma)), rgb, saturation);\n    vec3 yiq = mat3(0.299, 0.596, 0.211, 0.587, -0.274, -0.523, 0.114, -0.322, 0.312) * rgb;\n    yiq.yz = mat2(cos(hue), sin(hue), -sin(hue), cos(hue)) * yiq.yz;\n    rgb = mat3(1.0, 1.0, 1.0, 0.956, -0.272, -1.106, 0.621, -0.647, 1.703) * yiq;\n    rgb += vec3(warmth, 0.0, -warmth) * 0.1;\n    rgb.g *= green;\n    l = dot(rgb, luma);\n    rgb = mix(rgb, rgb * shadowsTintColor, shadowsTint * (1.0 - l));\n    rgb = mix(rgb, rgb * highlightsTintColor, highlightsTint * l);\n    rgb = mix(rgb, vec3(0.5), fade * 0.3);\n    rgb *= 1.0 - vignette * smoothstep(0.3, 0.8, distance(textureCoordinate, vec2(0.5)));\n    vec2 cell = floor(textureCoordinate * inputSize / max(grainSize, 1.0));\n    rgb += (fract(sin(dot(cell, vec2(12.9898, 78.233))) * 43758.5453) - 0.5) * grain * 0.2;\n    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), color.a);\n}";
    private static final String[] NAMES = {"shadows", "highlights", "contrast", "fade", "saturation", "hue",
            "shadowsTint", "highlightsTint", "brightness", "warmth", "green", "grain", "vignette", "grainSize"};

    /**
     * These defaults leave the image unchanged. With contrast 1 and brightness 0, (rgb + 0 - 0.5)
     * * 1 + 0.5 = rgb. Saturation and green at 1, and shadows and highlights at 1, add or scale
     * nothing. Fade, the tints, vignette and grain at 0 have no effect. grainSize only matters
     * once grain is above 0.
     */
    private final float[] values = {1.0f, 1.0f, 1.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 2.3f};
    private final int[] locations = new int[NAMES.length];
    /**
     * The ARGB ints last set for the shadows and highlights tints, with 0 meaning no tint.
     */
    private final int[] tintColors = new int[2];
    private final int[] tintColorLocations = new int[2];
    private int inputSizeLocation;

    public AdjustFilter() {
        this("mediump");
    }

    /**
     * precision is the default float precision of the fragment shader.
     */
    protected AdjustFilter(String precision) {
        // The default constructor gives "precision mediump float;" as the first shader line.
        super(NO_FILTER_VERTEX_SHADER, "precision " + precision + " " + ADJUST_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        for (int i = 0; i < NAMES.length; i++) {
            // glGetUniformLocation returns -1 for a name the program lacks, and GL ignores a write
            // to location -1.
            locations[i] = GLES20.glGetUniformLocation(getProgram(), NAMES[i]);
        }
        tintColorLocations[0] = GLES20.glGetUniformLocation(getProgram(), "shadowsTintColor");
        tintColorLocations[1] = GLES20.glGetUniformLocation(getProgram(), "highlightsTintColor");
        inputSizeLocation = GLES20.glGetUniformLocation(getProgram(), "inputSize");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Runs after onInit, so the locations exist when the stored values are sent.
        for (int i = 0; i < NAMES.length; i++) {
            set(i, values[i]);
        }
        setTintColor(0, tintColors[0]);
        setTintColor(1, tintColors[1]);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // Gives the grain cell count. At 1080 px wide and grainSize 2.3, floor(x * 1080 / 2.3)
        // makes about 470 cells across.
        setFloatVec2(inputSizeLocation, new float[]{width, height});
    }

    private void set(int index, float value) {
        values[index] = value;
        // Before initialization only the stored value changes, and onInitialized sends it later.
        if (isInitialized()) {
            setFloat(locations[index], value);
        }
    }

    /**
     * Colour 0 means no tint and is sent as white, which the multiply leaves unchanged.
     */
    private void setTintColor(int index, int color) {
        tintColors[index] = color;
        if (isInitialized()) {
            // 0xFFFF8000 becomes (1.0, 0.502, 0.0). Opaque black, 0xFF000000, is not 0, so it
            // becomes (0, 0, 0) and darkens fully at tint strength 1.
            setFloatVec3(tintColorLocations[index], color == 0 ? new float[]{1.0f, 1.0f, 1.0f}
                    : new float[]{Color.red(color) / 255.0f, Color.green(color) / 255.0f, Color.blue(color) / 255.0f});
        }
    }

    /**
     * At luma 0 this adds (shadows - 1) * 0.5, so 1.4 lifts the darkest tones by 0.2.
     */
    public final void setShadows(float shadows) {
        set(0, shadows);
    }

    public final void setHighlights(float highlights) {
        set(1, highlights);
    }

    public final void setContrast(float contrast) {
        set(2, contrast);
    }

    /**
     * Mixes toward grey 0.5 by fade * 0.3, so fade 1 moves 30% of the way.
     */
    public final void setFade(float fade) {
        set(3, fade);
    }

    public final void setSaturation(float saturation) {
        set(4, saturation);
    }

    public final void setHue(float hue) {
        set(5, hue);
    }

    public final void setShadowsTint(float shadowsTint) {
        set(6, shadowsTint);
    }

    public final void setHighlightsTint(float highlightsTint) {
        set(7, highlightsTint);
    }

    public final void setBrightness(float brightness) {
        set(8, brightness);
    }

    /**
     * Adds warmth * 0.1 to red and subtracts the same from blue.
     */
    public final void setWarmth(float warmth) {
        set(9, warmth);
    }

    /**
     * Multiplies the green channel after the hue step.
     */
    public final void setGreen(float green) {
        set(10, green);
    }

    /**
     * Each cell gets a pseudo-random offset within about ±0.1 * grain.
     */
    public final void setGrain(float grain) {
        set(11, grain);
    }

    /**
     * The darkening grows from a distance of 0.3 to 0.8 from the centre. A corner, at about 0.707,
     * is scaled by roughly 1 - 0.91 * vignette.
     */
    public final void setVignette(float vignette) {
        set(12, vignette);
    }

    /**
     * Values below 1 are treated as 1 by the shader's max, so a cell is never smaller than a
     * pixel.
     */
    public final void setGrainSize(float grainSize) {
        set(13, grainSize);
    }

    public final void setShadowsTintColor(int shadowsTintColor) {
        setTintColor(0, shadowsTintColor);
    }

    public final void setHighlightsTintColor(int highlightsTintColor) {
        setTintColor(1, highlightsTintColor);
    }
}
