/*
 * Tests the photo editor's filter tool in ImageEditActivity and holds the helpers the other tool
 * tests reuse. openTool taps a menu button and waits until the tool's list has an adapter, tile
 * lays that list out and returns the tile at a position, drag moves the editor's seek bar with the
 * user flag set, and imageProperty reads the FilterProperty of the image item. Every test checks
 * the result on that property and on which editor views are shown. The last test writes a store
 * pack list and pack images into app storage and loads the store before opening the editor, so the
 * tool lists those packs.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.jalralin.collagemaker.EditorTestSupport;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.activity.widget.SeekBarWithTextView;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.storage.MaterialPaths;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.FilterStoreFragment;
import com.jalralin.collagemaker.store.utils.StoreResourceUtils;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import jp.co.cyberagent.android.gpuimage.FilterProperty;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterEditFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() {
        EditorTestSupport.newProcess();
    }

    /** Opens the editor's tool behind the menu button and waits for its list to fill. */
    static <T extends BaseFilterFragment> T openTool(ImageEditActivity editor, int button, Class<T> type)
            throws Exception {
        EditorTestSupport.click(editor.findViewById(button));
        // If no fragment of the type is attached, tool is null and the next line throws
        // NullPointerException rather than failing an assertion.
        T tool = type.cast(FragmentFactory.findFragment(editor, type));
        RecyclerView list = tool.getView().findViewById(R.id.recyclerView);
        // tile() cannot find view holders before the list has an adapter, so this waits for one.
        EditorTestSupport.await(() -> list.getAdapter() != null);
        return tool;
    }

    /** The laid-out tile at the list position. */
    static View tile(BaseFilterFragment tool, int position) {
        RecyclerView list = tool.getView().findViewById(R.id.recyclerView);
        // An exact 20000 by 300 layout gives the list room to bind many positions at once without
        // scrolling; a position that is not laid out has no view holder, and the return line would
        // then throw NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 20000, 300);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Drags the editor's seek bar to the value, as a user's touch does. */
    static void drag(ImageEditActivity editor, int value) {
        SeekBarWithTextView barWithText = editor.findViewById(R.id.edit_seekbar);
        SeekBar bar = barWithText.findViewById(R.id.seekbar);
        // The raw SeekBar progress can differ from the value SeekBarWithTextView shows by a fixed
        // offset, so value is given in shown units: with raw progress 50 shown as 0 the offset is
        // 50, and dragging to 40 sets raw progress 90.
        int offset = bar.getProgress() - barWithText.getProgressValue();
        // ProgressBar's private setProgressInternal is called with fromUser true and animate
        // false, so listeners treat the change as a user drag; a plain setProgress would report
        // fromUser false.
        ReflectionHelpers.callInstanceMethod(ProgressBar.class, bar, "setProgressInternal",
                ClassParameter.from(int.class, value + offset), ClassParameter.from(boolean.class, true),
                ClassParameter.from(boolean.class, false));
        // Runs the updates the progress change posted before the caller reads the property.
        ShadowLooper.idleMainLooper();
    }

    static FilterProperty imageProperty() {
        // The property is read fresh on every call, so it always reflects the latest change to the
        // image item's GPU filter.
        return ItemUtils.getImageItem().getGpuFilter().getSettings();
    }

    private static void touch(View view, int action) {
        // Builds a touch at 0,0 with down time and event time both set to now, then idles so work
        // posted by the touch handler has run before the caller checks.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 0, 0, 0));
        ShadowLooper.idleMainLooper();
    }

    static ImageEditActivity openEditor(Application app) throws Exception {
        return EditorTestSupport.startEditor(EditorTestSupport.editIntent(app, EditorTestSupport.photo(app))).get();
    }

    @Test
    public void chosenFilterLandsOnTheImageWithItsStrengthAndCompares() throws Exception {
        ImageEditActivity editor = openEditor(app);
        FilterEditFragment tool = openTool(editor, R.id.btn_filter, FilterEditFragment.class);
        // Position 2 is Bright; the other tests show position 0 is the store entry and position 1
        // clears the filter.
        View bright = tile(tool, 2);
        assertEquals("Bright", ((TextView) bright.findViewById(R.id.filter_name)).getText().toString());

        EditorTestSupport.click(bright);
        // A chosen filter starts at full strength, 1.0, and brings up the seek bar.
        assertEquals(1, imageProperty().getFilterId());
        assertEquals("lookup/bright.png", imageProperty().getEffectName());
        assertEquals(1.0f, imageProperty().getExposure(), 0.001f);
        assertTrue(editor.findViewById(R.id.layout_seek_bar).isShown());

        // The seek bar's 0 to 100 range is scaled into exposure: 40 becomes 0.4.
        drag(editor, 40);
        assertEquals(0.4f, imageProperty().getExposure(), 0.001f);

        View compare = editor.findViewById(R.id.btn_compare);
        assertTrue(compare.isShown());
        // showOriginal is private, so it is read by reflection; it must be true only while compare
        // is held down.
        touch(compare, MotionEvent.ACTION_DOWN);
        assertTrue(ReflectionHelpers.<Boolean>getField(ItemUtils.getImageItem(), "showOriginal"));
        touch(compare, MotionEvent.ACTION_UP);
        assertFalse(ReflectionHelpers.<Boolean>getField(ItemUtils.getImageItem(), "showOriginal"));
    }

    @Test
    public void noFilterRestoresTheUnchangedProperty() throws Exception {
        ImageEditActivity editor = openEditor(app);
        FilterEditFragment tool = openTool(editor, R.id.btn_filter, FilterEditFragment.class);
        // Tile 3 plus a drag to 70 changes the property, so the return to unchanged below is a
        // real reset.
        EditorTestSupport.click(tile(tool, 3));
        drag(editor, 70);
        assertFalse(imageProperty().isUnchanged());

        // Tile 1 clears the effect name, restores the unchanged property and hides the seek bar.
        EditorTestSupport.click(tile(tool, 1));
        assertTrue(imageProperty().isUnchanged());
        assertNull(imageProperty().getEffectName());
        assertFalse(editor.findViewById(R.id.layout_seek_bar).isShown());
    }

    @Test
    public void storeEntryOpensTheFilterStore() throws Exception {
        ImageEditActivity editor = openEditor(app);
        FilterEditFragment tool = openTool(editor, R.id.btn_filter, FilterEditFragment.class);
        // The store entry only opens FilterStoreFragment; the image stays unchanged.
        EditorTestSupport.click(tile(tool, 0));
        assertTrue(FragmentFactory.findFragment(editor, FilterStoreFragment.class) != null);
        assertTrue(imageProperty().isUnchanged());
    }

    /** The list position of the entry named name. */
    private static int position(BaseFilterFragment tool, String name) {
        for (int i = 0; i < tool.adapter.getItemCount(); i++) {
            if (name.equals(tool.adapter.getItem(i).getName())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void freeStoreFilterAppliesWhileAPaidOneShowsItsLockAndIsNotKept() throws Exception {
        // The store's local pack list names a free pack and a paid one, both downloaded, none bought
        String list = new String(Files.readAllBytes(new File("stubs/store-server/filter/android_filter_packs.json")
                .toPath()), StandardCharsets.UTF_8).replace("\"showInTab\": false", "\"showInTab\": true");
        Files.write(app.getFileStreamPath("filter.json").toPath(), list.getBytes(StandardCharsets.UTF_8));
        // Copies each pack's first image into its material folder, so both packs count as
        // downloaded.
        for (String pack : new String[] {"filter_neon", "filter_noir"}) {
            File folder = new File(MaterialPaths.getFilterPath(app, pack));
            folder.mkdirs();
            Files.copy(new File("stubs/store-server/filter/" + pack + "/" + pack + "1.png").toPath(),
                    new File(folder, pack + "1.png").toPath());
        }
        CloudStoreManager.getInstance().loadStoreData();
        // The editor is opened only after the store reports at least three available filters, so
        // the tool's list is built from the loaded store data.
        EditorTestSupport.await(() -> CloudStoreManager.getInstance().getAvailableFilters().size() >= 3);

        ImageEditActivity editor = openEditor(app);
        FilterEditFragment tool = openTool(editor, R.id.btn_filter, FilterEditFragment.class);
        // The free pack's filter applies at once: the effect points at its image, the Pro layout
        // stays hidden and save and back remain shown.
        EditorTestSupport.click(tile(tool, position(tool, "Neon-1")));
        assertTrue(imageProperty().getEffectName().endsWith("filter_neon1.png"));
        assertFalse(editor.findViewById(R.id.editor_pro_layout).isShown());
        assertTrue(editor.findViewById(R.id.btn_save).isShown() && editor.findViewById(R.id.btn_back).isShown());

        int noir = position(tool, "Noir-1");
        View tile = tile(tool, noir);
        // The paid filter's tile shows its lock before it is tapped.
        assertTrue(tile.findViewById(R.id.lock).isShown());

        EditorTestSupport.click(tile);
        // Tapping the locked filter shows the Pro layout in place of save.
        assertTrue(editor.findViewById(R.id.editor_pro_layout).isShown());
        assertFalse(editor.findViewById(R.id.btn_save).isShown());
        // Back resets the filter and keeps the tool open
        editor.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(imageProperty().isUnchanged());
        assertFalse(editor.findViewById(R.id.editor_pro_layout).isShown());

        // Once bought, the same filter applies without the lock
        BillingClient.addTestPurchase(BillingClient.SkuType.INAPP,
                EditorTestSupport.SKU_PREFIX + "filter_noir");
        CloudStoreManager.getInstance().restorePurchases();
        EditorTestSupport.await(() -> !StoreResourceUtils.isLocked(app, "filter_noir"));
        EditorTestSupport.click(tile(tool, noir));
        assertFalse(editor.findViewById(R.id.editor_pro_layout).isShown());
        // Now Back keeps the bought filter on the image and closes the tool.
        editor.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(imageProperty().getEffectName().endsWith("filter_noir1.png"));
        assertTrue(FragmentFactory.findFragment(editor, FilterEditFragment.class) == null);
    }
}
