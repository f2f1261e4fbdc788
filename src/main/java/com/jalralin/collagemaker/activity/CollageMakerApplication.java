/*
 * Sets up process-wide state when the application starts. attachBaseContext wraps the base context
 * through ActivityHelper. onCreate then stops the process if resources are missing, initializes
 * AsyncTask on the main thread and tries to replace its default executor with a five-thread pool.
 * It also stores the application context, a main-looper handler and the main thread id in static
 * fields. After ErrorReporter is set up, a background thread measures the GL maximum texture size
 * until a positive value has been saved, and AppCallbackManager receives a provider that reads its
 * values through the stored context.
 */
package com.jalralin.collagemaker.activity;

import android.content.Context;
import android.opengl.GLES10;
import android.opengl.GLES20;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.support.multidex.MultiDexApplication;

import com.jalralin.baseutils.AppCallbackManager;
import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.camera.ActivityHelper;
import com.jalralin.collagemaker.camera.ErrorReporter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class CollageMakerApplication extends MultiDexApplication
{
    /** A set of variables reflecting application state. */
    
    // This is top-level application context
    private static Context appContext;
    
    // Handler bound to the main looper
    private static Handler handler;
    
    // Id of the UI/main thread (set once in onCreate)
    private static int threadId;
    
    /**
     * Returns null until onCreate has assigned the field, so code that runs before the application
     * starts gets no context.
     */
    public static Context getAppContext()
    {
        return appContext;
    }
    
    @Override
    protected void attachBaseContext(Context base)
    {
        // The wrapping happens before super stores the context, so the application works with the
        // wrapped context from then on.
        super.attachBaseContext(ActivityHelper.wrapContext(base));
    }
    
    @Override
    public void onCreate()
    {
        super.onCreate();
        
        if (getResources() == null)
        {
            // Without resources the rest of onCreate cannot proceed normally, so the process is
            // ended here.
            Process.killProcess(Process.myPid());
        }

        // Running an empty task here makes the AsyncTask class initialize on the main thread
        // before any background thread first uses it.
        new AsyncTask<Void, Void, Void>()
        {
            @Override
            protected Void doInBackground(Void... voids)
            {
                return null;
            }
        }.execute();
        try
        {
            // setDefaultExecutor is looked up by reflection; if it is absent or the call fails,
            // each exception is only printed and AsyncTask keeps its existing default executor.
            Method m = AsyncTask.class.getMethod("setDefaultExecutor", Executor.class);
            m.setAccessible(true);
            m.invoke(null, Executors.newFixedThreadPool(5));
        }
        catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }

        if (DimensionUtils.isEnabled(this))
        {
            new Thread(new Runnable() {
                @Override
                public void run() {
                }
            }).start();
        }
        
        // Assigned before ErrorReporter.init and the callback provider below, whose methods read
        // the context back through getAppContext.
        appContext = getApplicationContext();
        
        handler = new Handler(Looper.getMainLooper());
        
        threadId = Process.myTid();
        
        ErrorReporter.init(this);

        // A negative stored size means no value has been measured yet. The probe runs on its own
        // thread and only a positive result is saved, so a failed probe runs again on the next
        // start.
        if (AppPreferences.getMaxTextureSize(this) < 0)
        {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    int maxTextureSize = -1;
                    // From Lollipop on, a temporary 64x64 pbuffer surface and an OpenGL ES 1
                    // context are created, so that GL_MAX_TEXTURE_SIZE is queried while a context
                    // is current.
                    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
                        EGL10 egl = (EGL10) EGLContext.getEGL();
                        EGLDisplay dpy = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
                        int[] vers = new int[2];
                        egl.eglInitialize(dpy, vers);

                        int[] configAttr = {
                                EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RGB_BUFFER,
                                EGL10.EGL_LEVEL, 0,
                                EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
                                EGL10.EGL_NONE
                        };

                        EGLConfig[] configs = new EGLConfig[1];
                        int[] numConfig = new int[1];
                        egl.eglChooseConfig(dpy, configAttr, configs, 1, numConfig);
                        if (numConfig[0] == 0) {
                            // No config found.
                            maxTextureSize = -1;
                        } else {
                            EGLConfig config = configs[0];

                            int[] surfAttr = {
                                    EGL10.EGL_WIDTH, 64,
                                    EGL10.EGL_HEIGHT, 64,
                                    EGL10.EGL_NONE
                            };

                            EGLSurface surf = egl.eglCreatePbufferSurface(dpy, config, surfAttr);

                            final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
                            int[] ctxAttrib = {
                                    EGL_CONTEXT_CLIENT_VERSION, 1,
                                    EGL10.EGL_NONE
                            };

                            EGLContext ctx = egl.eglCreateContext(dpy, config, EGL10.EGL_NO_CONTEXT, ctxAttrib);
                            egl.eglMakeCurrent(dpy, surf, surf, ctx);

                            int[] maxSize = new int[1];
                            GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);

                            // The context is released before the surface and context are destroyed
                            // and the display is terminated, so no EGL objects remain after the
                            // query.
                            egl.eglMakeCurrent(dpy, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
                                    EGL10.EGL_NO_CONTEXT);
                            egl.eglDestroySurface(dpy, surf);
                            egl.eglDestroyContext(dpy, ctx);
                            egl.eglTerminate(dpy);
                            maxTextureSize = maxSize[0];
                        }
                    }else{
                        // Below Lollipop the size is read on this thread without first creating an
                        // EGL context.
                        final int[] size = new int[1];
                        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, size, 0);
                        maxTextureSize = size[0];
                    }

                    // Results of 0 or -1 are discarded, which leaves the stored value negative.
                    if (maxTextureSize > 0) {
                        AppPreferences.setMaxTextureSize(CollageMakerApplication.this, maxTextureSize);
                    }
                }
            }).start();
        }

        try {
            // The provider's getters are called later through AppCallbackManager and fetch their
            // values from AppPreferences and ErrorReporter on each call; any Throwable from init
            // is printed and startup continues.
            AppCallbackManager.getInstance().init(new AppCallbackManager.AppInfoProvider() {
                @Override
                public String getUuid() {
                    return AppPreferences.getUuid(CollageMakerApplication.getAppContext());
                }

                @Override
                public String getSavePath() {
                    return AppPreferences.getSavePath(CollageMakerApplication.getAppContext());
                }

                @Override
                public String getAppName() {
                    return "GlitchCam";
                }

                @Override
                public String getLogDir() {
                    return ErrorReporter.getLogDir(CollageMakerApplication.getAppContext());
                }

                @Override
                public List<String> getPackageNames() {
                    return Arrays.asList("photoeditor0", "photoeditor1");
                }

                @Override
                public Context getContext() {
                    return CollageMakerApplication.getAppContext();
                }
            });
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }
}
