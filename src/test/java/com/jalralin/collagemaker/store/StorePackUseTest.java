/*
 * Robolectric tests follow a store pack from the store back through MainActivity's result handling
 * and the image selector into ImageEditActivity. editPickedPhoto holds the shared path: it
 * delivers a result to the home screen, checks that the STORE_AUTOSHOW extras reach the selector's
 * and the editor's intents, picks the single photo and starts the editor. The filter test hands in
 * a result intent it builds itself, while the sticker test runs StoreActivity against a local HTTP
 * server and uses the intent the store finished with. Started intents are captured with
 * EditorTestSupport.nextStarted.
 */
package com.jalralin.collagemaker.store;

import static com.jalralin.collagemaker.EditorTestSupport.buyButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.jalralin.collagemaker.EditorTestSupport;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.ImageSelectorActivity;
import com.jalralin.collagemaker.activity.MainActivity;
import com.jalralin.collagemaker.activity.fragment.imagefragment.FilterEditFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageStickerFragment;
import com.jalralin.collagemaker.camera.ResourceUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.EmojiItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.store.utils.StoreResourceUtils;
import com.sun.net.httpserver.HttpServer;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Collections;

/**
 * A pack used in the store comes back to the home screen (request 13), goes through the
 * selector, and the editor opens with the pack's tool shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StorePackUseTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The store's result reaches the home screen, which opens the selector; a pick opens the editor. */
    private ImageEditActivity editPickedPhoto(MainActivity main, Intent store, Intent used, int type) throws Exception {
        // The photo is made first so its path can be handed to the selector below as its only
        // media entry.
        File photo = EditorTestSupport.photo(app);
        // Robolectric matches store against the intents this activity started to find the request
        // code, so it must be the intent the shop button launched.
        shadowOf(main).receiveResult(store, Activity.RESULT_OK, used);
        Intent select = EditorTestSupport.nextStarted(ImageSelectorActivity.class);
        // The autoshow name must pass from the store result into the selector intent unchanged.
        assertEquals(used.getStringExtra("STORE_AUTOSHOW_NAME"), select.getStringExtra("STORE_AUTOSHOW_NAME"));

        ImageSelectorActivity selector = Robolectric.buildActivity(ImageSelectorActivity.class, select).setup().get();
        // Calling onMediaLoaded with one path fills the grid, so position 0 is that photo.
        selector.onMediaLoaded(Collections.singletonList(photo.getAbsolutePath()));
        ((GridView) selector.findViewById(R.id.image_grid)).performItemClick(null, 0, 0);
        Intent edit = EditorTestSupport.nextStarted(ImageEditActivity.class);
        // The default of -1 makes a missing extra fail the comparison; the filter test expects 2
        // and the sticker test 1.
        assertEquals(type, edit.getIntExtra("STORE_AUTOSHOW_TYPE", -1));
        return EditorTestSupport.startEditor(edit).get();
    }

    @Test
    public void usedFilterPackOpensTheFilterToolOnThePickedPhoto() throws Exception {
        EditorTestSupport.newProcess();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent used = new Intent().putExtra("STORE_AUTOSHOW_NAME", "filter_neon").putExtra("STORE_AUTOSHOW_TYPE", 2);
        // Only the StoreActivity intent is taken from this click; the store is never built in this
        // test, and its result is the hand-made used intent.
        main.findViewById(R.id.home_shop).performClick();
        ImageEditActivity editor = editPickedPhoto(main, EditorTestSupport.nextStarted(StoreActivity.class), used, 2);

        // The filter fragment appears asynchronously, so await polls for it before the plain
        // assertion.
        EditorTestSupport.await(() -> editor.getSupportFragmentManager()
                .findFragmentByTag(FilterEditFragment.class.getName()) != null);
        assertNotNull(editor.getSupportFragmentManager().findFragmentByTag(FilterEditFragment.class.getName()));
    }

    @Test
    public void stickerTabPickIsInTheEditorsStickerStripAndATapAddsIt() throws Exception {
        EditorTestSupport.newProcess();
        // The finally block stops this server and clears the store.host property so no later test
        // reaches it.
        HttpServer server = EditorTestSupport.serveStore();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.findViewById(R.id.home_shop).performClick();
            Intent storeIntent = EditorTestSupport.nextStarted(StoreActivity.class);
            // Unlike the filter test, the store is really built here, since its buttons are
            // clicked.
            StoreActivity store = Robolectric.buildActivity(StoreActivity.class, storeIntent).setup().get();
            // The first tab lists every served sticker pack, each with its art
            String[] packs = {"sticker_star", "sticker_heart", "sticker_crown"};
            // Waiting for sticker_crown's button shows the served list has been bound before the
            // icons are checked.
            EditorTestSupport.await(() -> buyButton(store, 0, "sticker_crown") != null);
            for (String pack : packs) {
                // The icon sits in the same row as the buy button, so it is found through the
                // button's parent.
                ImageView icon = ((View) buyButton(store, 0, pack).getParent()).findViewById(R.id.icon);
                EditorTestSupport.await(() -> icon.getDrawable() != null);
                assertNotNull(pack, icon.getDrawable());
            }

            // Unpaid, the paid pack stays locked; the free one downloads, then Use returns it
            buyButton(store, 0, "sticker_crown").performClick();
            // A condition that never holds makes await use its full wait, so whatever the purchase
            // flow posted has run before the checks; the billing client posts USER_CANCELED and no
            // purchase.
            EditorTestSupport.await(() -> false);
            assertTrue(StoreResourceUtils.isLocked(app, "sticker_crown"));
            assertEquals(store.getString(R.string.unlock_btn), buyButton(store, 0, "sticker_crown").getText().toString());
            // The free pack needs no billing: the click downloads it, and the label turns to the
            // use text once done.
            buyButton(store, 0, "sticker_star").performClick();
            String use = store.getString(R.string.use);
            EditorTestSupport.await(() -> use.contentEquals(buyButton(store, 0, "sticker_star").getText()));
            // A second click on Use sets the store's result and finishes it.
            buyButton(store, 0, "sticker_star").performClick();
            assertTrue(store.isFinishing());

            // The intent the store finished with becomes the result, and a sticker pack must
            // arrive as type 1.
            ImageEditActivity editor = editPickedPhoto(main, storeIntent, shadowOf(store).getResultIntent(), 1);
            EditorTestSupport.await(() -> editor.getSupportFragmentManager()
                    .findFragmentByTag(ImageStickerFragment.class.getName()) != null);
            RecyclerView strip = editor.findViewById(R.id.recyclerView);
            // The strip is measured and laid out by hand at 1080 by 200 so it has child views to
            // tap.
            strip.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
            strip.layout(0, 0, 1080, 200);
            // Child 1 is the one whose tap adds sticker_star, as the assertions below check.
            EditorTestSupport.click(strip.getChildAt(1));
            // A tap both adds the item to ItemHolder and makes it the selected item, which is how
            // it is found here.
            EmojiItem added = (EmojiItem) ItemHolder.getInstance().getSelectedItem();
            assertEquals(ResourceUtils.getPngPath("sticker_star"), added.getStickerUri().getPath());
            assertTrue(ItemHolder.getInstance().items.contains(added));
        } finally {
            server.stop(0);
            System.clearProperty("store.host");
        }
    }
}
