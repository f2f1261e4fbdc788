/*
 * Checks each way a photo reaches the editor: picked from the gallery grid, returned by the
 * camera, shared by another app as a file or as content, a share carrying only a report, and a
 * shared uri that cannot be read. Images are written to disk with EditorTestSupport, and MediaRows
 * serves the media store so the selector lists them. Most paths end in editorBitmap, which builds
 * the editor from the intent the previous screen started and checks the loaded bitmap's size and
 * centre colour. The process state is reset before every test.
 */
package com.jalralin.collagemaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;

import com.jalralin.collagemaker.EditorTestSupport;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OpenPhotoTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() {
        EditorTestSupport.newProcess();
    }

    /** The device's media store: keeps the inserted rows and answers every query with them. */
    public static final class MediaRows extends ContentProvider {
        /**
         * Kept in insertion order; query returns one row per entry, so inserting the same path
         * twice would list the image twice.
         */
        private final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Whatever projection, selection or order is asked for, the cursor has only the DATA
            // column, so callers can read nothing but file paths from it.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : paths) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.Images.Media.DATA));
            // The returned uri ends in the new row count, so the first insert gives a uri ending
            // in 1.
            return Uri.withAppendedPath(uri, String.valueOf(paths.size()));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static File writeImage(File dir, String name, int width, int height) throws Exception {
        return EditorTestSupport.writeImage(new File(dir, name), width, height, EditorTestSupport.PHOTO_COLOR);
    }

    /** Opens the editor on the intent and waits for its image load to end. */
    private static Bitmap editorBitmap(Intent intent) throws Exception {
        ImageEditActivity editor = EditorTestSupport.startEditor(intent).get();
        assertNotNull(editor.findViewById(R.id.item_view));
        Bitmap shown = ItemUtils.getImageItem().getBitmap();
        // The centre pixel is compared with SaveResultTest.near's tolerance, because the written
        // JPEG need not decode to the exact colour.
        assertTrue(SaveResultTest.near(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2), EditorTestSupport.PHOTO_COLOR));
        return shown;
    }

    @Test
    public void pickedGalleryImageOpensInTheEditor() throws Exception {
        File image = writeImage(Environment.getExternalStorageDirectory(), "picked.jpg", 64, 48);
        // Registers MediaRows under the media authority, so the insert below and the selector's
        // later query reach the same in-memory list.
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, image.getAbsolutePath());
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.home_photo).performClick();
        ImageSelectorActivity selector = Robolectric.buildActivity(ImageSelectorActivity.class,
                EditorTestSupport.nextStarted(ImageSelectorActivity.class)).setup().get();
        GridView grid = (GridView) selector.findViewById(R.id.image_grid);
        // The grid fills asynchronously, so the test waits for at least one item before clicking
        // position 0, the single image inserted.
        EditorTestSupport.await(() -> grid.getCount() > 0);
        grid.performItemClick(null, 0, 0);
        Intent edit = EditorTestSupport.nextStarted(ImageEditActivity.class);
        // The picker hands the editor a file path in this extra, not a uri.
        assertEquals(image.getAbsolutePath(), edit.getStringExtra("EXTRA_KEY_FILE_PATH"));

        Bitmap shown = editorBitmap(edit);
        assertEquals(64, shown.getWidth());
        assertEquals(48, shown.getHeight());
    }

    @Test
    public void cameraResultOpensTheCapturedPhotoInTheEditor() throws Exception {
        File captured = writeImage(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera"),
                "IMG_capture.jpg", 40, 30);
        // The camera app ran while the home screen was gone; it comes back with the saved uri.
        Bundle saved = new Bundle();
        // The home screen restores the camera file uri from this saved-state key, and
        // onActivityResult with request code 4 and RESULT_OK then opens that file; the null data
        // intent shows the path comes from the saved state alone.
        saved.putString("IMAGE_PATH_FROM_CAMERA", Uri.fromFile(captured).toString());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
        main.onActivityResult(4, Activity.RESULT_OK, null);

        Bitmap shown = editorBitmap(EditorTestSupport.nextStarted(ImageEditActivity.class));
        assertEquals(40, shown.getWidth());
        assertEquals(30, shown.getHeight());
    }

    /** Another app shares the image: Android resolves the ACTION_SEND to this app's share entry. */
    private void share(Uri uri) throws Exception {
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, uri);
        // Finds which manifest activity takes an image ACTION_SEND, then addresses it explicitly
        // so Robolectric can build that class by name.
        ActivityInfo entry = app.getPackageManager().resolveActivity(send, PackageManager.MATCH_DEFAULT_ONLY).activityInfo;
        send.setClassName(entry.packageName, entry.name);
        // The share entry must finish itself at once after starting the home screen; that screen
        // is then built from the intent it was given and starts the editor.
        assertTrue(Robolectric.buildActivity(Class.forName(entry.name).asSubclass(Activity.class), send).setup().get().isFinishing());
        Robolectric.buildActivity(MainActivity.class, EditorTestSupport.nextStarted(MainActivity.class)).setup();
    }

    @Test
    public void sharedImageOpensInTheEditor() throws Exception {
        File shared = writeImage(app.getFilesDir(), "shared.jpg", 30, 20);
        share(Uri.fromFile(shared));
        Bitmap shown = editorBitmap(EditorTestSupport.nextStarted(ImageEditActivity.class));
        assertEquals(30, shown.getWidth());
        assertEquals(20, shown.getHeight());
    }

    @Test
    public void sharedContentWithoutAFilePathIsCopiedAndOpened() throws Exception {
        File source = writeImage(app.getCacheDir(), "source.jpg", 24, 16);
        // A content uri with no file behind it; its bytes come only from the stream registered
        // with the shadow resolver.
        Uri content = Uri.parse("content://com.example.gallery/images/7");
        shadowOf(app.getContentResolver()).registerInputStream(content, new FileInputStream(source));
        share(content);
        Intent edit = EditorTestSupport.nextStarted(ImageEditActivity.class);
        // The editor gets a different path from the source, showing the shared content was written
        // to a new file before opening.
        assertNotEquals(source.getAbsolutePath(), edit.getStringExtra("EXTRA_KEY_FILE_PATH"));
        Bitmap shown = editorBitmap(edit);
        assertEquals(24, shown.getWidth());
        assertEquals(16, shown.getHeight());
    }

    @Test
    public void shareWithoutAFileSendsItsReportByMail() throws Exception {
        // Carrying the from-share flag but no image, the home screen instead starts a chooser over
        // a mail intent holding the report text.
        Intent intent = new Intent(app, MainActivity.class).putExtra("EXTRA_KEY_FROM_SHARE_ACTIVITY", true);
        intent.putExtra("EXTRA_KEY_REPORT_MSG", "report body");
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals("report body", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void sharedMissingFileShowsTheOpenFailedToast() throws Exception {
        // No stream is registered for this uri, so opening it fails; the home screen must show the
        // failure toast and start no editor.
        share(Uri.parse("content://com.example.gallery/images/gone"));
        // The toast appears only after the failed load, so it is waited for rather than assumed
        // present after setup.
        EditorTestSupport.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.open_image_failed_hint), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
