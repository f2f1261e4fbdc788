/*
 * Intermediate framebuffers are sized from mergedFilters. updateMergedFilters must therefore run
 * before onOutputSizeChanged, and any change to the flattened count must be followed by another
 * resize. Init, destroy and size changes go to the top-level filters, so nested groups handle
 * their own. Drawing walks only the flattened list, so a nested group's own onDraw never runs.
 */
package jp.co.cyberagent.android.gpuimage;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Filter group: draws its filters one after another, each into a framebuffer texture that the
 * next one reads; the last one draws to the current target. filters holds the filters as added,
 * mergedFilters the same list with nested groups flattened (rebuilt by updateMergedFilters()).
 */
public class GPUImageFilterGroup extends GPUImageFilter {
    protected List<GPUImageFilter> filters;
    protected List<GPUImageFilter> mergedFilters;
    private int[] frameBuffers;
    private int[] frameBufferTextures;
    /**
     * Group-owned quad and coordinates, used for every stage after the first; the first stage uses
     * the caller's buffers.
     */
    private final FloatBuffer cubeBuffer = toBuffer(CUBE);
    private final FloatBuffer textureBuffer = toBuffer(textureCoordinates(Rotation.NORMAL, false, false));
    /**
     * The NORMAL coordinates mirrored vertically, used for the last stage when the chain has an
     * even number of filters.
     */
    private final FloatBuffer flipTextureBuffer = toBuffer(textureCoordinates(Rotation.NORMAL, false, true));

    public GPUImageFilterGroup() {
        this.filters = new ArrayList<>();
    }

    @Override
    public void onInit() {
        super.onInit();
        for (GPUImageFilter filter : this.filters) {
            filter.init();
        }
    }

    @Override
    public void onDestroy() {
        // Framebuffers go first, then each top-level filter; nested groups delete their own.
        destroyFramebuffers();
        for (GPUImageFilter filter : this.filters) {
            filter.destroy();
        }
        super.onDestroy();
    }

    private void destroyFramebuffers() {
        if (frameBufferTextures != null) {
            GLES20.glDeleteTextures(frameBufferTextures.length, frameBufferTextures, 0);
            frameBufferTextures = null;
        }
        if (frameBuffers != null) {
            GLES20.glDeleteFramebuffers(frameBuffers.length, frameBuffers, 0);
            frameBuffers = null;
        }
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // The old framebuffers are dropped because their textures still have the old size.
        if (frameBuffers != null) {
            destroyFramebuffers();
        }
        for (GPUImageFilter filter : this.filters) {
            filter.onOutputSizeChanged(width, height);
        }
        if (this.mergedFilters != null && this.mergedFilters.size() > 0) {
            // The last filter draws to the caller's target, so n filters need n - 1 framebuffers:
            // 3 filters get 2, and 1 filter gets none (an empty but non-null array).
            int count = this.mergedFilters.size() - 1;
            frameBuffers = new int[count];
            frameBufferTextures = new int[count];
            for (int i = 0; i < count; i++) {
                GLES20.glGenFramebuffers(1, frameBuffers, i);
                GLES20.glGenTextures(1, frameBufferTextures, i);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameBufferTextures[i]);
                // Texture storage of width x height RGBA bytes with no initial data. Linear
                // filtering is used, and edge clamping makes border samples repeat edge pixels
                // instead of wrapping.
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                        GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                // Each texture becomes colour attachment 0 of its own framebuffer. Both bindings
                // are reset to 0 afterwards so later GL calls do not write into them.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
                GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                        GLES20.GL_TEXTURE_2D, frameBufferTextures[i], 0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            }
        }
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        runPendingOnDrawTasks();
        // Draws nothing until init and onOutputSizeChanged have both run after
        // updateMergedFilters.
        if (!isInitialized() || frameBuffers == null || frameBufferTextures == null || this.mergedFilters == null) {
            return;
        }
        int size = this.mergedFilters.size();
        int previousTexture = textureId;
        for (int i = 0; i < size; i++) {
            GPUImageFilter filter = this.mergedFilters.get(i);
            // Every stage but the last renders into frameBuffers[i], and that framebuffer's
            // texture becomes the next stage's input.
            boolean isNotLast = i < size - 1;
            if (isNotLast) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
                GLES20.glClearColor(0, 0, 0, 0);
            }
            // Only the first stage gets the caller's coordinates, which may carry rotation or
            // flipping; later stages read whole framebuffer textures with the group's own
            // coordinates.
            if (i == 0) {
                filter.onDraw(previousTexture, cubeBuffer, textureBuffer);
            } else if (i == size - 1) {
                // With size filters there are size - 1 framebuffer passes before the last stage.
                // When that count is odd (size 2 or 4) the last stage uses the flipped
                // coordinates, and when it is even (size 3) the normal ones.
                filter.onDraw(previousTexture, this.cubeBuffer, size % 2 == 0 ? flipTextureBuffer : this.textureBuffer);
            } else {
                filter.onDraw(previousTexture, this.cubeBuffer, this.textureBuffer);
            }
            if (isNotLast) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                previousTexture = frameBufferTextures[i];
            }
        }
    }

    public List<GPUImageFilter> getMergedFilters() {
        return this.mergedFilters;
    }

    /**
     * Rebuilds the flat list in place, keeping the same list object. Nested groups are flattened
     * first, recursively, so deeper nesting flattens fully, and an empty nested group adds
     * nothing. Framebuffers are not touched here.
     */
    public void updateMergedFilters() {
        if (this.filters == null) {
            return;
        }
        if (this.mergedFilters == null) {
            this.mergedFilters = new ArrayList<>();
        } else {
            this.mergedFilters.clear();
        }
        for (GPUImageFilter filter : this.filters) {
            if (filter instanceof GPUImageFilterGroup) {
                ((GPUImageFilterGroup) filter).updateMergedFilters();
                List<GPUImageFilter> merged = ((GPUImageFilterGroup) filter).getMergedFilters();
                if (merged != null && !merged.isEmpty()) {
                    this.mergedFilters.addAll(merged);
                }
                continue;
            }
            this.mergedFilters.add(filter);
        }
    }
}
