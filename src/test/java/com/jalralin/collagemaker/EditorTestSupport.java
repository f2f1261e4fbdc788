/*
 * Collects the steps the editor tests share: resetting process-wide static state, writing
 * one-colour test images, opening the editor the way the app does and waiting for its load,
 * sending taps and touches, and serving store files over local HTTP. Waiting works by running
 * Robolectric's main looper in short rounds with real sleeps in between, because image loads
 * finish on other threads. await gives up silently when its limit runs out, while nextStarted
 * fails with an AssertionError.
 */
package com.jalralin.collagemaker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.jalralin.baseutils.utils.ClickUtils;
import com.jalralin.collagemaker.activity.AppExit;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.MainActivity;
import com.jalralin.collagemaker.appdata.AppState;
import com.jalralin.collagemaker.mvp.presenter.BasePresenter;
import com.jalralin.collagemaker.photoproc.gesture.TouchGestureDetectorTest;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.sun.net.httpserver.HttpServer;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Setup shared by the tests that open the editor: storage, test photos, starts and waits. */
public final class EditorTestSupport {
    public static final String SKU_PREFIX = "vhs.vaporwave.glitcheffects.glitchphotoeditor.";
    /**
     * The pro item's SKU, built from the shared prefix.
     */
    public static final String PRO = SKU_PREFIX + "glitchcampro";
    /**
     * An opaque colour in ARGB, so JPEG output, which has no alpha, keeps it unchanged.
     */
    public static final int PHOTO_COLOR = 0xFF3366CC;

    private EditorTestSupport() {
    }

    /**
     * Each test's clock starts over while the process-wide singletons stay: start them as a new
     * process would (no items, no lock, no remembered click, no store, no purchase, no pending
     * screen), with storage granted and the card mounted.
     */
    public static void newProcess() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted first, so screens that check storage access go on without asking.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Emptied so that a click remembered by a previous test cannot fall inside the debounce
        // window of this test's first tap.
        ReflectionHelpers.<Map<?, ?>>getStaticField(ClickUtils.class, "lastClickTimes").clear();
        ItemUtils.clearItems();
        ReflectionHelpers.setStaticField(ItemHolder.class, "instance", null);
        ItemHolder.setLocked(false);
        AppState.targetClass = null;
        ReflectionHelpers.setStaticField(AppExit.class, "exiting", false);
        BillingClient.clearTestPurchases();
        newStore();
    }

    /** The next store asked for is a new CloudStoreManager. */
    public static void newStore() {
        ReflectionHelpers.setStaticField(CloudStoreManager.class, "instance", null);
    }

    /** A one-colour image, JPEG or PNG by its name, in a folder made if missing. */
    public static File writeImage(File file, int width, int height, int color) throws Exception {
        // Parent folders are made first, so a path under a new folder works.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A name ending in .png gives a PNG and any other name a JPEG at quality 90; PNG
            // ignores the quality value.
            bitmap.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The 80x60 photo most editor tests edit. */
    public static File photo(Application app) throws Exception {
        // Always the same file, rewritten on each call, so a second call within a test returns the
        // same path.
        return writeImage(new File(app.getFilesDir(), "edit.jpg"), 80, 60, PHOTO_COLOR);
    }

    /** The editor's intent for the file, as the picker sends it. */
    public static Intent editIntent(Application app, File photo) {
        // Carries only the photo's absolute path, under EXTRA_KEY_FILE_PATH.
        return new Intent(app, ImageEditActivity.class).putExtra("EXTRA_KEY_FILE_PATH", photo.getAbsolutePath());
    }

    /** The home screen opens the photo in the editor, as a pick from the gallery does: the editor's intent. */
    public static Intent openFromHome(Application app, File photo) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The call must report that it opened the editor; the editor's intent is then taken from
        // the started-activity queue rather than built here.
        assertTrue(BasePresenter.openImageEdit(main, photo.getAbsolutePath(), 0));
        return nextStarted(ImageEditActivity.class);
    }

    /** Starts the editor on the intent and waits for its image load to end. */
    public static ActivityController<ImageEditActivity> startEditor(Intent intent) throws Exception {
        ActivityController<ImageEditActivity> editor = Robolectric.buildActivity(ImageEditActivity.class, intent).setup();
        PhotoGridManager grid = PhotoGridManager.getInstance(RuntimeEnvironment.getApplication());
        // Loaded means the grid manager is idle and the image item exists with a bitmap. If that
        // never happens within the wait, this returns anyway and the test's own checks fail later.
        await(() -> !grid.isLoading() && ItemUtils.getImageItem() != null && ItemUtils.getImageItem().getBitmap() != null);
        return editor;
    }

    /** Runs the main looper until done holds, for at most about five seconds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of a looper drain and a 10 ms sleep; the condition is checked before
        // each round, so one that is already true costs nothing.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /** Runs the main looper until the next started activity of the type shows up; skips others. */
    public static Intent nextStarted(Class<? extends Activity> type) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Runs up to 200 rounds. An intent for another activity is discarded and the next one is
        // checked at once; only an empty queue costs a 10 ms sleep. For example, with MainActivity
        // then ImageEditActivity queued, the first round drops MainActivity and the second returns
        // the editor's intent.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && type.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
            if (next == null) {
                Thread.sleep(10);
            }
        }
        throw new AssertionError("not started: " + type.getSimpleName());
    }

    /** A tap past ClickUtils' 500 ms debounce, with the posts it makes run. */
    public static void click(View view) {
        // Advancing the looper clock by 600 ms first puts this tap past the 500 ms window after
        // any earlier one.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** One touch event, with a pointer at each x, y pair. */
    public static void touch(View view, int action, float... xy) {
        // Built by the helper that the gesture detector tests use.
        MotionEvent event = TouchGestureDetectorTest.event(action, xy);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A one-finger drag held past the 200 ms in which a press still counts as a tap. */
    public static void drag(View view, float fromX, float fromY, float toX, float toY) throws InterruptedException {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        Thread.sleep(250);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    /** Serves stubs/store-server on a free local port and points the store's host at it. */
    public static HttpServer serveStore() throws Exception {
        // Resolved against the working directory the tests run in.
        final File root = new File("stubs/store-server");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The request path is joined to the root, so /a/b.json is read from
            // stubs/store-server/a/b.json.
            File file = new File(root, exchange.getRequestURI().getPath());
            if (file.isFile()) {
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                // A length of -1 sends the 404 with no body.
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        // The store is pointed at this server through the store.host system property, which stays
        // set after the server stops.
        System.setProperty("store.host", "http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    /** The buy button of the row titled title on the store's tab, or null while it is not listed. */
    public static TextView buyButton(AppCompatActivity store, int tab, String title) {
        // Uses the store activity's own fragment manager and its store_viewpager.
        return buyButton(store.getSupportFragmentManager(), R.id.store_viewpager, tab, title);
    }

    /** The same for the store pager of the given id whose pages the given manager holds. */
    public static TextView buyButton(FragmentManager pages, int pager, int tab, String title) {
        // Pager pages are found by the tag a FragmentPagerAdapter gives them: android:switcher:
        // followed by the pager id and the position.
        Fragment page = pages.findFragmentByTag("android:switcher:" + pager + ":" + tab);
        // Null until the page fragment is made and has its view, so callers can poll.
        if (page == null || page.getView() == null) {
            return null;
        }
        RecyclerView list = page.getView().findViewById(R.id.recyclerView);
        // No window lays the list out in this test, so it is measured and placed at a fixed 1080
        // by 4000 px. Only rows that fit in that height get views, so a row below it is not found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Matches the title text exactly, as a CharSequence.
            if (title.contentEquals(((TextView) row.findViewById(R.id.title)).getText())) {
                return row.findViewById(R.id.buy);
            }
        }
        return null;
    }
}
