/*
 * Robolectric tests of the editor's sticker tool, with the editor opened the way the home screen
 * opens it on a photo. openTool and laidOut are package-visible helpers: the first starts the
 * editor and clicks a tool button, the second forces a layout on a RecyclerView so that its rows
 * exist as children to click. tapSticker clicks one row and checks that exactly one sticker joined
 * ItemHolder's sticker list and item list and became the selection. The tests cover the bundled
 * list, a downloaded sticker set up on disk before the editor opens, and the sticker store reached
 * from the first cell and fed by a local HTTP server.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import static com.jalralin.collagemaker.EditorTestSupport.buyButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalralin.collagemaker.EditorTestSupport;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.SaveResultTest;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.camera.ResourceUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.EmojiItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.store.StickerStoreFragment;
import com.jalralin.collagemaker.store.utils.StoreResourceUtils;
import com.sun.net.httpserver.HttpServer;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageStickerFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void newProcessState() {
        // Each test starts from a fresh process state, because the editor reads singletons such as
        // ItemHolder.
        EditorTestSupport.newProcess();
    }

    /** The home screen opens the editor on a photo, as the gallery's pick does, and it opens a tool. */
    static ImageEditActivity openTool(Application app, int button) throws Exception {
        // openFromHome builds the launch from a test photo, startEditor brings the editor up, and
        // get() hands back the activity.
        ImageEditActivity editor = EditorTestSupport.startEditor(
                EditorTestSupport.openFromHome(app, EditorTestSupport.photo(app))).get();
        EditorTestSupport.click(editor.findViewById(button));
        return editor;
    }

    static RecyclerView laidOut(ImageEditActivity editor, int id) {
        RecyclerView list = (RecyclerView) editor.findViewById(id);
        // A RecyclerView creates its child rows only during layout, so without this explicit 1080
        // by 200 pass, getChildAt would have nothing to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 200);
        return list;
    }

    private static EmojiItem tapSticker(ImageEditActivity editor, int row) {
        // The count is taken first, so the check after the click proves exactly one sticker was
        // added, not none and not two.
        int before = ItemHolder.getInstance().stickerItems.size();
        EditorTestSupport.click(laidOut(editor, R.id.recyclerView).getChildAt(row));
        assertEquals(before + 1, ItemHolder.getInstance().stickerItems.size());
        // The cast assumes the click left the new EmojiItem as the selected item.
        EmojiItem added = (EmojiItem) ItemHolder.getInstance().getSelectedItem();
        assertTrue(ItemHolder.getInstance().items.contains(added));
        return added;
    }

    @Test
    public void tappingABundledStickerAddsItToTheEditor() throws Exception {
        ImageEditActivity editor = openTool(app, R.id.btn_sticker);
        assertTrue(FragmentFactory.findFragment(editor, ImageStickerFragment.class).isVisible());
        // Row 0 is the sticker icon; with nothing downloaded, sticker_1 follows it
        EmojiItem sticker = tapSticker(editor, 1);
        // The sticker's uri ends in the drawable's resource id, which identifies the bundled image
        // that was used.
        assertTrue(sticker.getStickerUri().toString().endsWith("/" + R.drawable.sticker_1));
    }

    @Test
    public void aDownloadedStickerIsListedBeforeTheBundledOnes() throws Exception {
        // The downloaded sticker needs three pieces, all made before the editor opens: this list
        // file, the image file and the download time in preferences.
        try (FileOutputStream out = app.openFileOutput("sticker.json", 0)) {
            out.write("{\"version\":1,\"items\":[{\"packageID\":\"a.b.sticker_star\",\"activeType\":0}]}".getBytes("UTF-8"));
        }
        // The file name matches the last part of the listed packageID, and the file sits in the
        // save path's hidden sticker folder.
        File png = EditorTestSupport.writeImage(new File(AppPreferences.getSavePath(app) + "/.sticker/sticker_star.png"),
                80, 60, 0xFFFFCC00);
        StoreResourceUtils.getSharedPreferences(app).edit().putLong("sticker_starDownloadTime", 1L).commit();

        ImageEditActivity editor = openTool(app, R.id.btn_sticker);
        RecyclerView list = laidOut(editor, R.id.recyclerView);
        // The list fills in asynchronously, so the test waits for at least ten cells; assertEquals
        // then rules out more than ten, such as a sticker listed twice.
        EditorTestSupport.await(() -> list.getAdapter().getItemCount() >= 10);
        assertEquals(10, list.getAdapter().getItemCount());
        // Row 1, which held sticker_1 in the test above, now holds the downloaded file.
        assertEquals(png.getAbsolutePath(), tapSticker(editor, 1).getStickerUri().getPath());
    }

    @Test
    public void theFirstCellOpensTheStickerStoreWhoseFreePackGoesOnTheCanvas() throws Exception {
        // The server is started before the editor so that the store's requests reach it.
        HttpServer server = EditorTestSupport.serveStore();
        try {
            ImageEditActivity editor = openTool(app, R.id.btn_sticker);
            EditorTestSupport.click(laidOut(editor, R.id.recyclerView).getChildAt(0));
            StickerStoreFragment store = FragmentFactory.findFragment(editor, StickerStoreFragment.class);
            FragmentManager pages = store.getChildFragmentManager();
            EditorTestSupport.await(() -> buyButton(pages, R.id.sticker_viewpager, 0, "sticker_star") != null);
            // The sheet's own Back is the only bar
            assertEquals(View.GONE, pages.getFragments().get(0).getView().findViewById(R.id.store_topbar).getVisibility());

            // The first click on the free pack downloads it; the test then waits until the same
            // button reads "use".
            buyButton(pages, R.id.sticker_viewpager, 0, "sticker_star").performClick();
            String use = editor.getString(R.string.use);
            EditorTestSupport.await(() -> use.contentEquals(buyButton(pages, R.id.sticker_viewpager, 0, "sticker_star").getText()));
            View canvas = editor.findViewById(R.id.item_view);
            Bitmap screen = Bitmap.createBitmap(canvas.getRootView().getWidth(), canvas.getRootView().getHeight(), Bitmap.Config.ARGB_8888);
            // The screen is drawn once before the sticker is added, and drawn again into the same
            // bitmap later, so a stale canvas would fail the pixel check.
            canvas.getRootView().draw(new Canvas(screen));
            int before = ItemHolder.getInstance().stickerItems.size();
            // The second click, now "use", must close the store and put one more sticker on the
            // canvas.
            buyButton(pages, R.id.sticker_viewpager, 0, "sticker_star").performClick();
            EditorTestSupport.await(() -> !store.isAdded());
            assertFalse(store.isAdded());
            assertEquals(before + 1, ItemHolder.getInstance().stickerItems.size());
            EmojiItem added = (EmojiItem) ItemHolder.getInstance().getSelectedItem();
            assertEquals(ResourceUtils.getPngPath("sticker_star"), added.getStickerUri().getPath());
            // and the screen shows it: the canvas, drawn before, is drawn anew
            canvas.getRootView().draw(new Canvas(screen));
            // The sticker's centre is in item_view's coordinates, so the view's location in the
            // window is added to find the same spot in the drawn root view.
            int[] at = new int[2];
            canvas.getLocationInWindow(at);
            assertTrue(SaveResultTest.near(screen.getPixel(at[0] + (int) added.getCenterX(), at[1] + (int) added.getCenterY()), 0xFFFFC107));
        } finally {
            // Stopped in finally, so a failing test still frees the server and clears store.host.
            server.stop(0);
            System.clearProperty("store.host");
        }
    }
}
