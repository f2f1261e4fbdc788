/*
 * Recolours the first input through a lookup image held as the second input. setBitmap queues the
 * upload of that image into filterSourceTexture2 on texture unit 3, which the inherited draw step
 * binds for this shader, and onDestroy frees it. For each pixel the shader picks the two tiles
 * that bracket its blue level, samples both at its red/green position and blends the two results.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * Colour lookup filter: the second input is a 512x512 lookup image of 8x8 tiles, one per blue
 * level, each mapping red and green to the new colour.
 */
public class GPUImageLookupFilter extends GPUImageTwoInputFilter {
    /**
     * Blue is scaled to 0..63, and its floor and its ceiling each pick a tile, at row level / 8
     * and column level mod 8. For example, blue 0.5 gives 31.5, which picks tile (7,3) and tile
     * (0,4), and fract mixes them half and half. Red and green span one tile with a half-texel
     * inset, from 0.5/512 at 0 up to 0.125 - 0.5/512 at 1, so a sample never bleeds into the next
     * tile. Alpha stays the input's.
     */
    private static final String LOOKUP_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\nvarying highp vec2 textureCoordinate2;\n\nuniform sampler2D inputImageTexture;\nuniform sampler2D inputImageTexture2;\n\nvoid main()\n{\n    highp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n    highp float blueColor = textureColor.b * 63.0;\n    highp vec2 quad1;\n    quad1.y = floor(floor(blueColor) / 8.0);\n    quad1.x = floor(blueColor) - (quad1.y * 8.0);\n    highp vec2 quad2;\n    quad2.y = floor(ceil(blueColor) / 8.0);\n    quad2.x = ceil(blueColor) - (quad2.y * 8.0);\n    highp vec2 texPos1;\n    texPos1.x = (quad1.x * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) * textureColor.r);\n    texPos1.y = (quad1.y * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) * textureColor.g);\n    highp vec2 texPos2;\n    texPos2.x = (quad2.x * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) * textureColor.r);\n    texPos2.y = (quad2.y * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) * textureColor.g);\n    lowp vec4 newColor1 = texture2D(inputImageTexture2, texPos1);\n    lowp vec4 newColor2 = texture2D(inputImageTexture2, texPos2);\n    lowp vec4 newColor = mix(newColor1, newColor2, fract(blueColor));\n    gl_FragColor = vec4(newColor.rgb, textureColor.w);\n}";

    public GPUImageLookupFilter() {
        this(LOOKUP_FRAGMENT_SHADER);
    }

    public GPUImageLookupFilter(String fragmentShader) {
        super(fragmentShader);
    }

    /**
     * Uploads the lookup image as the second input on the next draw, replacing the earlier one.
     */
    public final void setBitmap(final Bitmap bitmap) {
        // A null bitmap is ignored and the current lookup texture stays in use.
        if (bitmap == null) {
            return;
        }
        // The bitmap is read only when this task runs, so it must not be recycled before then, for
        // example by LookupImageLoader.release.
        runOnDraw(() -> {
            // Deleting the old name first keeps a single lookup texture alive however often this
            // is called.
            if (this.filterSourceTexture2 != NO_TEXTURE) {
                GLES20.glDeleteTextures(1, new int[]{this.filterSourceTexture2}, 0);
            }
            int[] textures = new int[1];
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            this.filterSourceTexture2 = textures[0];
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reset to NO_TEXTURE so that a later setBitmap won't delete a name that is already freed.
        if (this.filterSourceTexture2 != NO_TEXTURE) {
            GLES20.glDeleteTextures(1, new int[]{this.filterSourceTexture2}, 0);
            this.filterSourceTexture2 = NO_TEXTURE;
        }
    }
}
