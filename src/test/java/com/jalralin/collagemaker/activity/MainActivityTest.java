/*
 * Drives the home screen through Robolectric, starting from the launch intent, which must resolve
 * to the splash screen. The splash screen's start of the home screen is released by idling the
 * main looper. Button taps are checked by reading what the shadow application or activity recorded
 * as started or requested. Each test builds its own activity, and the only shared field is the
 * application from the runtime environment.
 */
package com.jalralin.collagemaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.jalralin.collagemaker.activity.fragment.commonfragment.AllowStorageAccessFragment;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.store.StoreActivity;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The application keeps the record of started activities that every getNextStartedActivity
     * call pops, so checks read intents in the order they were started.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launcherLeadsThroughTheSplashToTheHomeButtons() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        // Runs one second of main-looper time so the work the splash screen posted, which starts
        // the home screen, has run before the started intent is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // All five home buttons must be visible as soon as setup has run; a missing id would throw
        // from getVisibility rather than fail the assertion.
        for (int id : new int[]{R.id.home_photo, R.id.home_shop, R.id.btn_pro, R.id.btn_setting, R.id.home_gift}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
    }

    @Test
    public void deniedStorageIsAskedForOnceThenExplained() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.home_photo).performClick();
        ShadowLooper.idleMainLooper();
        // The first tap on the photo button, with storage not granted, must request the
        // permissions with code 2 and must not yet show the explanation fragment.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertNull(main.getSupportFragmentManager().findFragmentByTag(AllowStorageAccessFragment.class.getName()));

        // Answers every requested permission as denied, one result per requested name, so the two
        // arrays passed back line up.
        int[] denied = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        main.onRequestPermissionsResult(2, request.requestedPermissions, denied);
        // Polls up to 50 times at 20 ms, about one second in all, for the asked-once flag, so a
        // late write of the preference does not fail the assertion below.
        for (int i = 0; i < 50 && !AppPreferences.isStoragePermissionRequested(main); i++) {
            Thread.sleep(20);
        }
        assertTrue(AppPreferences.isStoragePermissionRequested(main));

        // Five seconds of looper time lets pending work from the denial run before the second tap,
        // which must now show the explanation fragment instead of asking again.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        main.findViewById(R.id.home_photo).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(AllowStorageAccessFragment.class.getName()));
    }

    @Test
    public void shopAndGiftButtonsOpenTheirScreensAndBackLeaves() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.home_shop).performClick();
        ShadowLooper.idleMainLooper();
        // The store screen is started for a result with request code 13, so it is read from the
        // for-result record, not the plain started-activity queue.
        ShadowActivity.IntentForResult store = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(StoreActivity.class.getName(), store.intent.getComponent().getClassName());
        assertEquals(13, store.requestCode);

        main.findViewById(R.id.home_gift).performClick();
        ShadowLooper.idleMainLooper();
        Intent gift = shadowOf(app).getNextStartedActivity();
        assertEquals(FunnyAdActivity.class.getName(), gift.getComponent().getClassName());
        // The house ad's load fails, and its listener closes the gift screen
        assertTrue(Robolectric.buildActivity(FunnyAdActivity.class, gift).setup().get().isFinishing());
        assertEquals("onAdLoadFailed", ShadowLog.getLogsForTag("HomeLightHouseAds").get(0).msg);

        // With nothing shown above it, back on the home screen finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
