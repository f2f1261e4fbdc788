/*
 * Tests CameraUtils. takePhoto is run against a fake camera app registered for the capture intent:
 * it must return a new, timestamp-named file in AppConstants.CAMERA_DIR and start the camera for a
 * result, passing a content uri from the app's file provider as the output. saveUriAsPhotoFile
 * must copy a photo held on another volume byte for byte.
 */
package com.jalralin.collagemaker.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.jalralin.collagemaker.appdata.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ErrorReporterTest {

    @Test
    public void takePhotoHandsTheCameraAContentUriOfANewFileInTheCameraFolder() {
        Application app = RuntimeEnvironment.getApplication();
        // ErrorReporter is initialised before the camera call, so the test starts from the same
        // setup the app uses.
        ErrorReporter.init(app);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "Camera";
        // Registering this ResolveInfo lets the package manager find an activity for the capture
        // intent.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("android.media.action.IMAGE_CAPTURE"), camera);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        File file = CameraUtils.takePhoto(activity);

        assertEquals(new File(AppConstants.CAMERA_DIR), file.getParentFile());
        // The actual name is passed as the failure message; the pattern asks for IMG_, eight
        // digits, an underscore, nine digits and .jpg.
        assertTrue(file.getName(), file.getName().matches("IMG_\\d{8}_\\d{9}\\.jpg"));
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        // "output" is the key of MediaStore.EXTRA_OUTPUT, where the camera is told to write the
        // photo.
        Uri output = started.getParcelableExtra("output");
        // The camera receives a content uri through the file provider rather than a file uri of
        // the path.
        assertEquals("content", output.getScheme());
        assertEquals("com.vintage.camera.glitchphoto.photo.editor.vhs.fileprovider", output.getAuthority());
    }

    @Test
    public void aPhotoOnAnotherVolumeIsCopiedToTheSaveFolder() throws Exception {
        // /dev/shm is a volume of its own, so the photo can't be renamed into the save folder
        File shot = File.createTempFile("IMG_shot", ".jpg", new File("/dev/shm"));
        try {
            // The bytes are only compared after the copy, so a short array is enough.
            byte[] photo = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
            Files.write(shot.toPath(), photo);
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

            File saved = CameraUtils.saveUriAsPhotoFile(activity, Uri.fromFile(shot));

            assertArrayEquals(photo, Files.readAllBytes(saved.toPath()));
        } finally {
            // Deleted in finally, so a failed check does not leave the file behind in the shared
            // folder.
            shot.delete();
        }
    }
}
