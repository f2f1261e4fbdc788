/*
 * Each draw makes the program current first and only then drains the queued uploads, because
 * glUniform calls write to whichever program is in use. Subclasses look up extra uniform locations
 * in onInit after super.onInit. They set per-draw state in onDrawArraysPre, which runs just before
 * glDrawArrays. The static helpers build the full-screen quad, its texture coordinates for a given
 * rotation, and the direct buffers GL reads them from.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;

/**
 * Base filter: one GL program drawn over a full-screen quad. init, onDraw and destroy run on the GL
 * thread; the setters only queue their uniform uploads, which run at the start of the next draw.
 * The vertex shader multiplies by uMVPMatrix, which is kept at identity.
 */
public class GPUImageFilter {
    public static final String NO_FILTER_VERTEX_SHADER = "uniform mat4 uMVPMatrix;attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = uMVPMatrix * position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}";
    public static final String NO_FILTER_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}";
    public static final int NO_TEXTURE = -1;
    /**
     * Clip-space corners in triangle-strip order, two floats each: bottom-left (-1,-1),
     * bottom-right, top-left, top-right. This is why onDraw gives the position attribute 2
     * components.
     */
    public static final float[] CUBE = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};

    /**
     * Pending GL calls, filled from any thread by runOnDraw and emptied in insertion order by
     * runPendingOnDrawTasks; both lock on the list itself.
     */
    private final LinkedList<Runnable> runOnDraw = new LinkedList<>();
    private final String vertexShader;
    private final String fragmentShader;
    /**
     * Set to identity in the constructor and never changed here; onDraw uploads it to uMVPMatrix
     * on every draw.
     */
    private final float[] mvpMatrix = new float[16];
    /**
     * 0 when compile or link failed in loadProgram.
     */
    private int programId;
    private int attribPosition;
    private int uniformTexture;
    private int attribTextureCoordinate;
    private int uniformMvpMatrix;
    protected int outputWidth;
    protected int outputHeight;
    /**
     * Cleared by destroy; while it is false, onDraw still drains queued uploads but draws nothing.
     */
    private boolean initialized;

    public GPUImageFilter() {
        this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }

    public GPUImageFilter(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
        Matrix.setIdentityM(mvpMatrix, 0);
    }

    /**
     * onInit finishes before initialized is set and onInitialized runs, so code in onInitialized
     * can rely on the program and its locations.
     */
    public final void init() {
        onInit();
        initialized = true;
        onInitialized();
    }

    public void onInit() {
        programId = loadProgram(vertexShader, fragmentShader);
        attribPosition = GLES20.glGetAttribLocation(programId, "position");
        uniformTexture = GLES20.glGetUniformLocation(programId, "inputImageTexture");
        attribTextureCoordinate = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate");
        uniformMvpMatrix = GLES20.glGetUniformLocation(programId, "uMVPMatrix");
        initialized = true;
    }

    public void onInitialized() {
    }

    /**
     * initialized is cleared before the program is deleted; programId keeps the deleted id, so
     * init must run again before drawing.
     */
    public final void destroy() {
        initialized = false;
        GLES20.glDeleteProgram(programId);
        onDestroy();
    }

    public void onDestroy() {
    }

    public void onOutputSizeChanged(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    /**
     * Hook for filters that orient a second input; the base draws its one input as it is.
     */
    public void setRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
    }

    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // Swapping this line with the next would send queued uniform values to whatever program
        // the previous filter left current.
        GLES20.glUseProgram(programId);
        runPendingOnDrawTasks();
        // Checked after draining, so values set before init or after destroy are consumed rather
        // than left queued.
        if (!initialized) {
            return;
        }
        // The group passes the same buffers to several filters, so each position is rewound before
        // GL reads it. Stride 0 means tightly packed x,y pairs.
        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(attribPosition, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(attribPosition);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(attribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(attribTextureCoordinate);
        GLES20.glUniformMatrix4fv(uniformMvpMatrix, 1, false, mvpMatrix, 0);
        // NO_TEXTURE (-1) skips binding and leaves unit 0 as it is; otherwise the input goes on
        // unit 0 and the sampler is pointed at that unit.
        if (textureId != NO_TEXTURE) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(uniformTexture, 0);
        }
        // The last hook before the draw, called with the program current and the input already
        // bound.
        onDrawArraysPre();
        // Four vertices as a strip give two triangles covering the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(attribPosition);
        GLES20.glDisableVertexAttribArray(attribTextureCoordinate);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    protected void onDrawArraysPre() {
    }

    /**
     * Runs every queued closure while holding the lock. A closure queued from another thread
     * during the drain waits for the lock and runs on the next draw.
     */
    protected void runPendingOnDrawTasks() {
        synchronized (runOnDraw) {
            while (!runOnDraw.isEmpty()) {
                runOnDraw.removeFirst().run();
            }
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public int getProgram() {
        return programId;
    }

    /**
     * Each setter captures the location at call time, not at upload time, so calling one before
     * onInit uses the unset default of 0.
     */
    protected void setInteger(final int location, final int intValue) {
        runOnDraw(() -> GLES20.glUniform1i(location, intValue));
    }

    protected void setFloat(final int location, final float floatValue) {
        runOnDraw(() -> GLES20.glUniform1f(location, floatValue));
    }

    /**
     * The array is wrapped when the upload runs, not copied now, so edits made to it before the
     * next draw are what GL receives. The same holds for setFloatVec3, setPoint and
     * setUniformMatrix3f.
     */
    protected void setFloatVec2(final int location, final float[] arrayValue) {
        runOnDraw(() -> GLES20.glUniform2fv(location, 1, FloatBuffer.wrap(arrayValue)));
    }

    protected void setFloatVec3(final int location, final float[] arrayValue) {
        runOnDraw(() -> GLES20.glUniform3fv(location, 1, FloatBuffer.wrap(arrayValue)));
    }

    protected void setPoint(final int location, final PointF point) {
        runOnDraw(() -> GLES20.glUniform2fv(location, 1, new float[]{point.x, point.y}, 0));
    }

    protected void setUniformMatrix3f(final int location, final float[] matrix) {
        runOnDraw(() -> GLES20.glUniformMatrix3fv(location, 1, false, matrix, 0));
    }

    protected void runOnDraw(final Runnable runnable) {
        synchronized (runOnDraw) {
            runOnDraw.addLast(runnable);
        }
    }

    /**
     * Texture coordinates for CUBE's four corners, turned by the rotation and then mirrored.
     */
    protected static float[] textureCoordinates(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        // One row per Rotation, picked by ordinal, so the enum's declaration order must match
        // these rows. Each row gives s,t for CUBE's corners in the same order.
        float[][] rotations = {
                {0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f},
                {1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f},
                {1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f},
                {0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f, 1.0f}};
        float[] coordinates = rotations[rotation.ordinal()].clone();
        // Mirroring flips one axis per corner. For the first row, flipVertical turns 0,1, 1,1,
        // 0,0, 1,0 into 0,0, 1,0, 0,1, 1,1.
        for (int i = 0; i < coordinates.length; i += 2) {
            if (flipHorizontal) {
                coordinates[i] = 1.0f - coordinates[i];
            }
            if (flipVertical) {
                coordinates[i + 1] = 1.0f - coordinates[i + 1];
            }
        }
        return coordinates;
    }

    protected static FloatBuffer toBuffer(float[] values) {
        // A direct buffer in native byte order with 4 bytes per float, as GL reads client memory;
        // CUBE's 8 floats take 32 bytes.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Rewound so that readers start at the first value.
        buffer.put(values).position(0);
        return buffer;
    }

    /**
     * Returns 0 when either shader fails to compile or the link fails, and the caller stores that
     * as programId. The shaders are deleted right after linking; GL keeps them until the program
     * no longer needs them.
     */
    private static int loadProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(vertexSource, GLES20.GL_VERTEX_SHADER);
        int fragmentShader = loadShader(fragmentSource, GLES20.GL_FRAGMENT_SHADER);
        if (vertexShader == 0 || fragmentShader == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] link = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, link, 0);
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        return link[0] > 0 ? program : 0;
    }

    /**
     * Returns 0 after deleting a shader that fails to compile; no info log is read.
     */
    private static int loadShader(String source, int type) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
