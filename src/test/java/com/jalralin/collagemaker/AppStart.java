/*
 * Drives the app from its launch intent through each activity it starts, under Robolectric with
 * native graphics so that views really draw. start(Intent) builds and resumes one activity and
 * pumps the main looper. screenshot renders that activity's decor view into a PNG. The loop in
 * start() chains them through Robolectric's queue of started activities, printing each screen it
 * reaches.
 */
package com.jalralin.collagemaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.jalralin.collagemaker.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start command (see README): runs the app as Android does, from the manifest's launcher
 * activity, follows each activity it starts up to the home screen, and writes a PNG of each screen
 * to target/start-N-Name.png. Not a test: surefire's default includes leave it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Falls back to SplashActivity when the package manager yields no launch intent.
        Intent next = launch != null ? launch
                : new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        int n = 0;
        // Stops after five screens, so activities that keep starting each other cannot loop
        // forever.
        while (next != null && n < 5) {
            Activity activity = start(next);
            screenshot(activity, ++n);
            System.out.println("start: reached " + activity.getClass().getSimpleName());
            // Takes the oldest activity intent the application has started and not yet handed out,
            // or null when none is left, which ends the loop.
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
    }

    private static Activity start(Intent intent) throws ClassNotFoundException, InterruptedException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        // Glide decodes on its own threads, in real time, then posts to the main looper.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static void screenshot(Activity activity, int n) throws IOException {
        View root = activity.getWindow().getDecorView();
        // An activity that has not been laid out reports zero size, so a 480 by 800 canvas is used
        // instead.
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target", "start-" + n + "-" + activity.getClass().getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("start: wrote " + out.getPath());
    }
}
