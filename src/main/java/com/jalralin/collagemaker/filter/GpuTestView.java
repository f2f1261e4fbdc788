/*
 * Queries the GPU renderer string through a throwaway EGL context. startTest initializes the
 * default display, picks a config for ES 2 pbuffers, makes a 1x1 pbuffer current, reads
 * GL_RENDERER and tears everything down. It always posts itself to the handler, so the receiver
 * reads getGpuModel from the message object.
 */
package com.jalralin.collagemaker.filter;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Handler;
import android.view.View;

/**
 * Finds the GPU model: it makes a 1x1 offscreen GL context, reads the renderer name and reports
 * itself to the handler as message 8. The model is empty when no GL context could be made.
 */
public class GpuTestView extends View {

  /**
   * Never null; it stays empty unless the renderer string was read.
   */
  private String gpuModel = "";

  public GpuTestView(Context context) {
    super(context);
  }

  public final String getGpuModel() {
    return this.gpuModel;
  }

  public final void startTest(Handler handler) {
    EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
    int[] version = new int[2];
    EGLConfig[] configs = new EGLConfig[1];
    int[] count = new int[1];
    // The version array receives the major number at index 0 and the minor number at index 1.
    if (EGL14.eglInitialize(display, version, 0, version, 1)
        && EGL14.eglChooseConfig(display, new int[]{EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
        EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE}, 0, configs, 0, 1, count, 0)
        && count[0] > 0) {
      EGLContext context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
          new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
      EGLSurface surface = EGL14.eglCreatePbufferSurface(display, configs[0],
          new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
      // A failed context or surface creation makes this call fail, leaving the model empty.
      if (EGL14.eglMakeCurrent(display, surface, surface, context)) {
        String renderer = GLES20.glGetString(GLES20.GL_RENDERER);
        this.gpuModel = renderer != null ? renderer : "";
        // Releasing the context from the thread before destroying it lets the destroy take effect
        // at once.
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
      }
      EGL14.eglDestroySurface(display, surface);
      EGL14.eglDestroyContext(display, context);
    }
    // This runs even when setup failed, so the display is always released.
    EGL14.eglTerminate(display);
    handler.sendMessage(handler.obtainMessage(8, this));
  }
}
