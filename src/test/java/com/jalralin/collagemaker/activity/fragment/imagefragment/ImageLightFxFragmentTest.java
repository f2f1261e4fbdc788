/*
 * Tests the editor's light effect tool by drawing the editor canvas and reading the alpha of its
 * centre pixel, along with item and fragment lookups. It reuses openTool and laidOut from
 * ImageStickerFragmentTest and builds on chooseFirstLight, which picks the first light from the
 * asset config. The tests cover opacity through the seek bar, removing an unapplied light on Back,
 * selecting stickers again after the tool closes, hiding the light while compare is held, the
 * store entry, and a locked store pack whose buy banner disappears on Back.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import static com.jalralin.collagemaker.EditorTestSupport.click;
import static com.jalralin.collagemaker.activity.fragment.imagefragment.ImageStickerFragmentTest.laidOut;
import static com.jalralin.collagemaker.activity.fragment.imagefragment.ImageStickerFragmentTest.openTool;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalralin.collagemaker.EditorTestSupport;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.photoproc.graphicsitems.BaseItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.stickerpick.StickerPickPresenter;
import com.jalralin.collagemaker.store.LightFxStoreFragment;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLightFxFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void newProcessState() {
        EditorTestSupport.newProcess();
    }

    // The editor's canvas at its centre, where the chosen light covers the photo
    private static int centre(ImageEditActivity editor) {
        View itemView = editor.findViewById(R.id.item_view);
        Bitmap shown = Bitmap.createBitmap(itemView.getWidth(), itemView.getHeight(), Bitmap.Config.ARGB_8888);
        itemView.draw(new Canvas(shown));
        return shown.getPixel(itemView.getWidth() / 2, itemView.getHeight() / 2);
    }

    private static ImageEditActivity chooseFirstLight() throws Exception {
        // The tool is opened through ImageStickerFragmentTest's helper, which supplies the editor.
        ImageEditActivity editor = openTool(RuntimeEnvironment.getApplication(), R.id.btn_light_fx);
        assertTrue(FragmentFactory.findFragment(editor, ImageLightFxFragment.class).isVisible());
        // The asset config's two groups give two tabs; row 0 of the items is the store entry,
        // row 1 the first group's "None", row 2 its first light
        assertEquals(2, laidOut(editor, R.id.recycler_view_tab).getAdapter().getItemCount());
        // Child 2 of the laid-out list is the first light, after the store entry and None.
        click(laidOut(editor, R.id.recycler_view_lightfx).getChildAt(2));
        assertEquals("file:///android_asset/store/lightfx/leak/leak1.jpg",
                ItemUtils.getLightFxItem().getImageUri().toString());
        return editor;
    }

    @Test
    public void choosingALightFxDrawsItWithTheChosenOpacityAndBackWithoutApplyingRemovesIt() throws Exception {
        ImageEditActivity editor = chooseFirstLight();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.layout_seek_bar).getVisibility());
        // The top byte is the alpha: 204 of 255 means the light starts at 80% opacity, with a
        // tolerance of 1.
        assertEquals(204, centre(editor) >>> 24, 1);

        SeekBar opacity = (SeekBar) editor.findViewById(R.id.edit_seekbar).findViewById(R.id.seekbar);
        // setProgress would report fromUser false, so the listener is also called directly with
        // fromUser true.
        opacity.setProgress(40);
        shadowOf(opacity).getOnSeekBarChangeListener().onProgressChanged(opacity, 40, true);
        // 40% of 255 is 102, so the opacity follows the bar.
        assertEquals(102, centre(editor) >>> 24, 1);

        // Back without applying removes the light item and closes the tool.
        editor.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertNull(ItemUtils.getLightFxItem());
        assertNull(FragmentFactory.findFragment(editor, ImageLightFxFragment.class));
    }

    @Test
    public void afterTheToolStickersAreSelectableAndTheNextEditorKeepsItsOwnLight() throws Exception {
        ImageEditActivity editor = EditorTestSupport.startEditor(
                EditorTestSupport.openFromHome(app, EditorTestSupport.photo(app))).get();
        // The 20 by 20 image is added as a sticker, which becomes the selected item and is kept
        // for the identity check below.
        File png = EditorTestSupport.writeImage(new File(app.getFilesDir(), "sticker.png"), 20, 20, 0xFFFFCC00);
        new StickerPickPresenter().addStickerFromUri(Uri.fromFile(png));
        BaseItem sticker = ItemUtils.getSelectedItem();
        click(editor.findViewById(R.id.btn_light_fx));
        click(laidOut(editor, R.id.recycler_view_lightfx).getChildAt(2));
        editor.onBackPressed();
        ShadowLooper.idleMainLooper();
        // Once the tool has closed, a tap selects the sticker again
        View itemView = editor.findViewById(R.id.item_view);
        PointF centre = sticker.getCenter();
        // A down and up at the sticker's centre must select it again once the light tool has
        // closed.
        EditorTestSupport.touch(itemView, MotionEvent.ACTION_DOWN, centre.x, centre.y);
        EditorTestSupport.touch(itemView, MotionEvent.ACTION_UP, centre.x, centre.y);
        assertSame(sticker, ItemUtils.getSelectedItem());

        // A light kept by going on to another tool goes with the editor; the next photo's light
        // is its own, drawn and saved with it
        click(editor.findViewById(R.id.btn_light_fx));
        click(laidOut(editor, R.id.recycler_view_lightfx).getChildAt(2));
        // Moving on to the sticker tool keeps the light; the two Backs then close that tool and
        // finish the editor.
        click(editor.findViewById(R.id.btn_sticker));
        editor.onBackPressed();
        ShadowLooper.idleMainLooper();
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
        // A new editor opened by chooseFirstLight must hold its own light item in its item list.
        chooseFirstLight();
        assertTrue(ItemUtils.getItemList().contains(ItemUtils.getLightFxItem()));
    }

    @Test
    public void holdingCompareHidesTheLight() throws Exception {
        ImageEditActivity editor = chooseFirstLight();
        View compare = editor.findViewById(R.id.btn_compare);
        // The pixel is taken before compare is pressed so it can be matched exactly after release.
        int shown = centre(editor);
        // While compare is held the centre pixel is fully transparent, and releasing it must
        // restore the same pixel.
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(0, centre(editor));
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(shown, centre(editor));
    }

    @Test
    public void theStoreEntryOpensTheLightFxStore() throws Exception {
        ImageEditActivity editor = openTool(app, R.id.btn_light_fx);
        // Child 0 is the store entry, which opens LightFxStoreFragment.
        click(laidOut(editor, R.id.recycler_view_lightfx).getChildAt(0));
        assertNotNull(FragmentFactory.findFragment(editor, LightFxStoreFragment.class));
    }

    @Test
    public void aLockedPackShowsTheUnlockBannerAndBackDropsIt() throws Exception {
        // A paid pack, downloaded but not bought (the billing stand-in answers unpaid)
        try (FileOutputStream out = app.openFileOutput("light_fx.json", 0)) {
            // The list names a single pack that is shown in a tab, with its display name prefix P
            // and a price of $0.99; it is written before the store loads.
            out.write(("{\"version\":1,\"items\":[{\"packageID\":\"a.b.lightfx_prism\",\"activeType\":2,"
                    + "\"count\":1,\"showInTab\":true,\"namePrefix\":\"P\",\"tabTitle\":\"Prism\",\"lightMode\":1,"
                    + "\"langInfo\":{\"en\":{\"title\":\"Prism\",\"localName\":\"Prism\",\"price\":\"$0.99\"}}}]}")
                    .getBytes("UTF-8"));
        }
        // An 80 by 60 image in the pack's folder under the save path makes the pack count as
        // downloaded.
        EditorTestSupport.writeImage(new File(AppPreferences.getSavePath(app)
                + "/.lightfx/lightfx_prism/lightfx_prism1.jpg"), 80, 60, 0xFFCC66FF);

        // The home screen loads the store in the background; the tool lists what it holds by then
        CloudStoreManager.getInstance().loadStoreData();
        // The editor is opened only after the store reports a light pack, so the tool's list
        // includes it.
        EditorTestSupport.await(() -> !CloudStoreManager.getInstance().getAvailableLightFx().isEmpty());
        ImageEditActivity editor = openTool(app, R.id.btn_light_fx);
        RecyclerView items = laidOut(editor, R.id.recycler_view_lightfx);
        // After the store entry and the assets' None, L1, L2, B1, B2 comes the pack's P1
        assertEquals(7, items.getAdapter().getItemCount());
        // Child 6 is the pack's P1, the last row of the seven.
        click(items.getChildAt(6));
        View banner = editor.findViewById(R.id.buy_banner_layout);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner shows the pack's price from its language info.
        assertEquals("$0.99", ((TextView) banner.findViewById(R.id.buy)).getText().toString());

        editor.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, banner.getVisibility());
        // Back hides the banner and clears the light's image, but the item itself and the tool
        // remain.
        assertNull(ItemUtils.getLightFxItem().getImageUri());
        assertTrue(FragmentFactory.findFragment(editor, ImageLightFxFragment.class).isVisible());
    }
}
