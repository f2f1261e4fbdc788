/*
 * Covers saving from the editor and the result page that follows it. openEditor writes a
 * one-colour photo and opens the editor on it, save taps the button and builds the
 * ImageResultActivity that is started, and savedFile reads the single output from the save folder.
 * The saved JPEG is checked for type, size, photo edges, the watermark and two stickers placed by
 * drags, mapping view points to output pixels by the ratio of output height to view height.
 * Further tests cover an unmounted card, a deleted source, a cancelled save, the share rows,
 * saving after leaving an editor, and the rate prompts. The public helpers are reused elsewhere;
 * OpenPhotoTest uses near.
 */
package com.jalralin.collagemaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalralin.collagemaker.EditorTestSupport;
import com.jalralin.collagemaker.activity.fragment.commonfragment.ErrGeneralFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.ErrInfoCodeFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.ErrReportFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.Give5RateFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.ImagePreviewFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.SubscribeProFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.photoproc.graphicsitems.BaseItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;
import com.jalralin.collagemaker.stickerpick.StickerPickPresenter;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveResultTest {
    /**
     * Public so other tests compare against the same photo colour that openEditor writes.
     */
    public static final int IMAGE_COLOR = EditorTestSupport.PHOTO_COLOR;
    private static final int STICKER_COLOR = 0xFFFFCC00;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshStart() {
        prepare();
    }

    /** Each test starts as a new process would. */
    public static void prepare() {
        EditorTestSupport.newProcess();
    }

    /** Writes a 300x400 one-colour JPEG and opens the editor on it, as the picker does. */
    public static ImageEditActivity openEditor(Application app) throws Exception {
        File file = EditorTestSupport.writeImage(new File(Environment.getExternalStorageDirectory(), "test.jpg"),
                300, 400, IMAGE_COLOR);
        ImageEditActivity editor = EditorTestSupport.startEditor(EditorTestSupport.editIntent(app, file)).get();
        // One second of looper time lets work the editor posted after setup run before tests read
        // item bounds or the view height.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return editor;
    }

    /** Taps save and opens the result page it starts; waits until the save has ended. */
    public static ImageResultActivity save(Application app, ImageEditActivity editor) throws Exception {
        editor.findViewById(R.id.btn_save).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ImageResultActivity.class.getName(), next.getComponent().getClassName());
        // The editor finishes as soon as it hands over to the result page, while the save itself
        // goes on; that is why the enabled home button is awaited below.
        assertTrue(editor.isFinishing());
        ImageResultActivity result = Robolectric.buildActivity(ImageResultActivity.class, next).setup().get();
        EditorTestSupport.await(() -> result.findViewById(R.id.btn_home).isEnabled());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return result;
    }

    public static File savedFile() {
        // Exactly one file must be in the save folder, so this only holds after a single save
        // within a test.
        File[] saved = new File(AppPreferences.getSavePath(RuntimeEnvironment.getApplication())).listFiles();
        assertEquals(1, saved.length);
        return saved[0];
    }

    /** The saved pixel under the watermark's centre, mapped from the editor view to the output. */
    public static int pixelUnderWatermark(File file, RectF watermark, int viewHeight) throws Exception {
        return savedPixel(decode(file), watermark.centerX(), watermark.centerY(), viewHeight);
    }

    private static Bitmap decode(File file) throws Exception {
        try (InputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** The saved pixel under a point of the editor view. */
    private static int savedPixel(Bitmap saved, float x, float y, int viewHeight) {
        // One scale, taken from the heights, serves both axes: a 400 pixel tall output under an
        // 800 pixel tall view gives 0.5, so view point (100, 200) reads output pixel (50, 100).
        float scale = saved.getHeight() / (float) viewHeight;
        return saved.getPixel((int) (x * scale), (int) (y * scale));
    }

    public static boolean near(int color, int expected) {
        // Each colour channel may differ by at most 23 to absorb JPEG loss, and alpha is not
        // compared; red 200 against 220 passes, against 224 fails.
        return Math.abs(Color.red(color) - Color.red(expected)) < 24 && Math.abs(Color.green(color) - Color.green(expected)) < 24
                && Math.abs(Color.blue(color) - Color.blue(expected)) < 24;
    }

    private static BaseItem addSticker(File png) {
        // The presenter adds the sticker and makes it the selected item, which is how the new item
        // is fetched.
        new StickerPickPresenter().addStickerFromUri(Uri.fromFile(png));
        return ItemUtils.getSelectedItem();
    }

    @Test
    public void saveWritesTheImageWithItsStickersAndWatermarkAndTheResultPageShowsIt() throws Exception {
        ImageEditActivity editor = openEditor(app);
        RectF watermark = ItemUtils.getWaterMarkItem().getBounds();
        View itemView = editor.findViewById(R.id.item_view);
        int viewHeight = itemView.getHeight();
        // Two stickers: one dragged by a finger, the other turned by its rotate handle
        File png = EditorTestSupport.writeImage(new File(app.getFilesDir(), "sticker.png"), 40, 40, STICKER_COLOR);
        BaseItem moved = addSticker(png);
        PointF from = moved.getCenter();
        // Drags the first sticker from its centre to 30% across and 70% down the view.
        EditorTestSupport.drag(itemView, from.x, from.y, itemView.getWidth() * 0.3f, viewHeight * 0.7f);
        BaseItem turned = addSticker(png);
        // The view is drawn once so the second sticker has been rendered before its bounds are
        // read as the rotate handle's position.
        itemView.draw(new Canvas(Bitmap.createBitmap(itemView.getWidth(), viewHeight, Bitmap.Config.ARGB_8888)));
        RectF handle = turned.getBounds();
        PointF centre = turned.getCenter();
        // The target is the corner turned 90 degrees about the centre: offset (dx, dy) becomes
        // (-dy, dx), so a corner 20 right and 20 below the centre is dragged to 20 left and 20
        // below, read back as 90 degrees within 1.
        EditorTestSupport.drag(itemView, handle.right, handle.bottom,
                centre.x - (handle.bottom - centre.y), centre.y + (handle.right - centre.x));
        assertEquals(90f, turned.getRotation(), 1f);
        ImageResultActivity result = save(app, editor);

        File file = savedFile();
        assertTrue(file.getName().startsWith("GlitchCam_") && file.getName().endsWith(".jpg"));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = new FileInputStream(file)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        assertEquals("image/jpeg", bounds.outMimeType);
        assertEquals(300, bounds.outWidth);
        assertEquals(400, bounds.outHeight);
        // The placeholder watermark is red; it is stamped over the blue photo
        assertTrue(near(pixelUnderWatermark(file, watermark, viewHeight), 0xFFD8414F));
        // The photo stays in place, edge to edge; the stickers are where the editor showed them
        Bitmap saved = decode(file);
        // Every tenth pixel in both directions must have red plus blue above 90, so no dark or
        // empty strip is left where the photo should cover the output.
        for (int x = 0; x < 300; x += 10) {
            for (int y = 0; y < 400; y += 10) {
                assertTrue(x + "," + y, Color.red(saved.getPixel(x, y)) + Color.blue(saved.getPixel(x, y)) > 90);
            }
        }
        // Pixels two in from opposite corners show the photo still reaches the edges.
        assertTrue(near(saved.getPixel(2, 2), IMAGE_COLOR) && near(saved.getPixel(297, 397), IMAGE_COLOR));
        assertTrue(near(savedPixel(saved, moved.getCenterX(), moved.getCenterY(), viewHeight), STICKER_COLOR));
        // The turned sticker is checked at its centre from before the drag, since turning about
        // the centre leaves that point in place.
        assertTrue(near(savedPixel(saved, centre.x, centre.y, viewHeight), STICKER_COLOR));
        assertNotNull(((ImageView) result.findViewById(R.id.results_page_thumbnail)).getDrawable());

        assertTrue(result.findViewById(R.id.results_page_preview).isShown());
        result.findViewById(R.id.results_page_preview).performClick();
        ShadowLooper.idleMainLooper();
        ImageView photo = FragmentFactory.findFragment(result, ImagePreviewFragment.class).getView().findViewById(R.id.photo_view);
        // The preview fragment loads its photo asynchronously, so the drawable is awaited before
        // its width is compared with the 300 pixel output.
        EditorTestSupport.await(() -> photo.getDrawable() != null);
        assertEquals(300, photo.getDrawable().getIntrinsicWidth());

        // Pops the preview so the next tap goes to the result page's own pro card.
        result.getSupportFragmentManager().popBackStackImmediate();

        result.findViewById(R.id.card_pro).performClick();
        ShadowLooper.idleMainLooper();
        // The subscription fragment receives where it was opened from in its arguments.
        assertEquals("Result", FragmentFactory.findFragment(result, SubscribeProFragment.class)
                .getArguments().getString("PRO_FROM"));
        result.getSupportFragmentManager().popBackStackImmediate();

        // Back from the page itself returns to the editor with the original image
        result.findViewById(R.id.btn_back).performClick();
        ShadowLooper.idleMainLooper();
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(ImageEditActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("EXTRA_KEY_FROM_RESULT_PAGE", false));
        assertTrue(back.getStringExtra("EXTRA_KEY_FILE_PATH").endsWith("test.jpg"));
    }

    @Test
    public void unmountedCardShowsTheErrorDialogInsteadOfSaving() throws Exception {
        ImageEditActivity editor = openEditor(app);
        // Set after the editor has opened, so only the save sees the unmounted card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        ImageResultActivity result = save(app, editor);
        Fragment error = result.getSupportFragmentManager().findFragmentByTag(ErrGeneralFragment.class.getName());
        assertEquals(app.getString(R.string.sd_card_not_mounted_hint),
                ((TextView) error.getView().findViewById(R.id.err_desc)).getText().toString());
        // The failed save leaves the save folder empty.
        assertEquals(0, new File(AppPreferences.getSavePath(app)).listFiles().length);
        // Home is enabled after a failure too, so the user can leave
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        result.findViewById(R.id.btn_home).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPhotoGoneBeforeTheSaveEndsInTheInfoCodeError() throws Exception {
        ImageEditActivity editor = openEditor(app);
        // Removing the source after the editor loaded it makes the save fail; the test pins the
        // info code it reports and checks no file was written.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "test.jpg").delete());
        ImageResultActivity result = save(app, editor);
        Fragment error = result.getSupportFragmentManager().findFragmentByTag(ErrInfoCodeFragment.class.getName());
        assertEquals(261, error.getArguments().getInt("error info code"));
        assertEquals(0, new File(AppPreferences.getSavePath(app)).listFiles().length);
    }

    @Test
    public void aSaveCancelledWhileItDrawsWritesNoFile() throws Exception {
        openEditor(app);
        PhotoGridManager grid = PhotoGridManager.getInstance(app);
        String folder = AppPreferences.getSavePath(app);
        // Cancelled at its first progress, as leaving the result page during a save does
        grid.setSavePath(null);
        grid.savePhotoGrid(new PhotoGridManager.SaveParams() {
            @Override
            public String getLogPrefix() {
                return "GlitchCam";
            }

            @Override
            public String getSavePath() {
                return folder;
            }
        }, new PhotoGridManager.SaveCallback() {
            @Override
            public void onProgress(int progress) {
                if (progress == 5) {
                    grid.cancelTasks();
                }
            }

            @Override
            public void onFinished(int errorCode, String path) {
            }
        });
        // An empty task is submitted to the manager's executor and awaited for up to 30 seconds,
        // after the save task submitted before it; only then is the folder checked for files.
        ReflectionHelpers.<ExecutorService>getField(grid, "executor").submit(() -> { }).get(30, TimeUnit.SECONDS);
        assertEquals(0, new File(folder).listFiles().length);
    }

    @Test
    public void eachShareRowSendsTheSavedFile() throws Exception {
        ImageResultActivity result = save(app, openEditor(app));
        RecyclerView shareList = result.findViewById(R.id.share_recycler_view);
        // The first three rows target fixed packages and the null entry stands for the chooser
        // row; the order must match the rows in the list.
        String[] packages = {"com.instagram.android", "com.facebook.katana", "com.google.android.apps.photos", null};
        for (int i = 0; i < packages.length; i++) {
            shareList.getChildAt(i).performClick();
            Intent share = shadowOf(app).getNextStartedActivity();
            // The last row lets the system chooser pick the app
            if (packages[i] == null) {
                assertEquals(Intent.ACTION_CHOOSER, share.getAction());
                share = share.getParcelableExtra(Intent.EXTRA_INTENT);
            }
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals(packages[i], share.getPackage());
            Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
            // Rows share through a content uri, not a file uri; its last segment is the saved
            // file's name and its stream decodes to the 300 pixel wide output.
            assertEquals("content", stream.getScheme());
            Bitmap sent;
            try (InputStream in = app.getContentResolver().openInputStream(stream)) {
                sent = BitmapFactory.decodeStream(in);
            }
            assertEquals(300, sent.getWidth());
            assertEquals(savedFile().getName(), stream.getLastPathSegment());
        }
    }

    @Test
    public void saveWorksInTheEditorOpenedAfterLeavingOneByBack() throws Exception {
        ImageEditActivity left = openEditor(app);
        EditorTestSupport.click(left.findViewById(R.id.btn_back));
        // A save tapped while the exit is under way starts nothing
        EditorTestSupport.click(left.findViewById(R.id.btn_save));
        // Back from the editor starts only the selector; the second read being null shows the save
        // tap started no result page.
        assertEquals(ImageSelectorActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Builds the selector the back press started, before a new editor opens on another file.
        Robolectric.buildActivity(ImageSelectorActivity.class).setup();

        File other = EditorTestSupport.writeImage(new File(Environment.getExternalStorageDirectory(), "other.jpg"),
                300, 400, IMAGE_COLOR);
        ImageEditActivity editor = EditorTestSupport.startEditor(EditorTestSupport.editIntent(app, other)).get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        save(app, editor);
        assertTrue(savedFile().getName().startsWith("GlitchCam_"));
    }

    private void awaitRated() throws InterruptedException {
        // The rated flag may be written after the click returns, so it is awaited before the
        // assertion.
        EditorTestSupport.await(() -> AppPreferences.isRated(app));
        assertTrue(AppPreferences.isRated(app));
    }

    @Test
    public void afterTheSaveTheRatePromptSendsToTheStoreAndMarksRated() throws Exception {
        ImageResultActivity result = save(app, openEditor(app));
        Fragment prompt = result.getSupportFragmentManager().findFragmentByTag(Give5RateFragment.class.getName());
        prompt.getView().findViewById(R.id.give5rate_btn).performClick();
        ShadowLooper.idleMainLooper();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The rate button opens the market details page for this app's own package.
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        awaitRated();
    }

    private static RatingBar ratingBar(View view) {
        if (view instanceof RatingBar) {
            return (RatingBar) view;
        }
        // Depth-first search of the view tree, returning the first RatingBar found, or null when
        // there is none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RatingBar found = ratingBar(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void rateUsDialogSendsHighRatingsToTheStoreAndFeedbackToTheReport() throws Exception {
        ImageResultActivity result = save(app, openEditor(app));
        result.showRateDialog(true);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The rating bar is found by searching the dialog's views, not by id, and set to five
        // stars before the positive button is pressed.
        ratingBar(dialog.getWindow().getDecorView()).setRating(5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
        awaitRated();

        // A second dialog is answered with the neutral button, which must open the report fragment
        // rather than the store.
        result.showRateDialog(true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(result.getSupportFragmentManager().findFragmentByTag(ErrReportFragment.class.getName()));
    }
}
