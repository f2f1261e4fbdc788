/*
 * Drives the photo editor end to end under Robolectric with native graphics. The tests open a
 * photo from the home screen, switch tools, and move, scale, turn and delete a sticker by touch.
 * They also crop to a ratio and take the result back, leave the editor by back, and race two photo
 * loads. Each test starts from reset process state and opens the editor through EditorTestSupport,
 * keeping its controller so a later result can be delivered with newIntent; item state is read
 * back through the static ItemUtils and ItemHolder.
 */
package com.jalralin.collagemaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.jalralin.collagemaker.EditorTestSupport;
import com.jalralin.collagemaker.activity.fragment.imagefragment.FilterEditFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.GlitchEditFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageAdjustFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageLightFxFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageStickerFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.filter.ISCropFilter;
import com.jalralin.collagemaker.photoproc.graphicsitems.BaseItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEditActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openEditor and used to hand the crop result back as a new intent.
     */
    private ActivityController<ImageEditActivity> controller;

    @Before
    public void newProcessState() {
        // Resets the singletons before each test, since they outlive a single test.
        EditorTestSupport.newProcess();
    }

    /** The home screen opens an 80x60 photo in the editor, as a pick from the gallery does. */
    private ImageEditActivity openEditor() throws Exception {
        // Replaces any earlier controller, so the back test's second editor becomes the one kept.
        controller = EditorTestSupport.startEditor(EditorTestSupport.openFromHome(app, EditorTestSupport.photo(app)));
        return controller.get();
    }

    /** A sticker picked the way the sticker tool adds it; it starts selected. */
    private BaseItem addSticker() throws Exception {
        File png = EditorTestSupport.writeImage(new File(app.getFilesDir(), "sticker.png"), 100, 100,
                EditorTestSupport.PHOTO_COLOR);
        new StickerPickPresenter().addStickerFromUri(Uri.fromFile(png));
        // The new sticker is read back as the selected item and must really be a sticker.
        BaseItem sticker = ItemUtils.getSelectedItem();
        assertTrue(ItemUtils.isStickerItem(sticker));
        return sticker;
    }

    @Test
    public void eachToolButtonOpensItsTool() throws Exception {
        ImageEditActivity editor = openEditor();
        // A newly opened photo starts in the glitch tool
        assertTrue(FragmentFactory.findFragment(editor, GlitchEditFragment.class).isVisible());
        // Buttons and tools pair up by index; the list ends on glitch, so it reopens the tool the
        // editor started with.
        int[] buttons = {R.id.btn_filter, R.id.btn_sticker, R.id.btn_adjust, R.id.btn_light_fx, R.id.btn_glitch};
        Class[] tools = {FilterEditFragment.class, ImageStickerFragment.class, ImageAdjustFragment.class,
                ImageLightFxFragment.class, GlitchEditFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            EditorTestSupport.click(editor.findViewById(buttons[i]));
            // The raw Class array needs this cast to ask for a typed fragment.
            Fragment tool = FragmentFactory.findFragment(editor, (Class<Fragment>) tools[i]);
            assertTrue(tools[i].getSimpleName(), tool != null && tool.isVisible());
            // Opening a tool closes the one before it
            assertEquals(1, FragmentFactory.getBackStackCount(editor));
        }
    }

    @Test
    public void stickerIsSelectedDraggedAndDeletedByTouch() throws Exception {
        ImageEditActivity editor = openEditor();
        BaseItem sticker = addSticker();
        // Nothing is selected before the drag, so the touch itself has to pick the sticker.
        ItemHolder.getInstance().clearSelection();
        View itemView = editor.findViewById(R.id.item_view);
        PointF start = sticker.getCenter();

        // Moves the finger 30 px right and 20 px down from the sticker's centre.
        EditorTestSupport.drag(itemView, start.x, start.y, start.x + 30, start.y + 20);
        assertSame(sticker, ItemUtils.getSelectedItem());
        // The centre must move by exactly the finger's travel, within 0.01 px.
        assertEquals(start.x + 30, sticker.getCenter().x, 0.01f);
        assertEquals(start.y + 20, sticker.getCenter().y, 0.01f);

        // The delete handle sits on the top-left corner of the selected sticker once drawn
        itemView.draw(new Canvas(Bitmap.createBitmap(itemView.getWidth(), itemView.getHeight(), Bitmap.Config.ARGB_8888)));
        RectF bounds = sticker.getBounds();
        // A press on the top-left corner hits that handle and deletes the sticker at once.
        EditorTestSupport.touch(itemView, MotionEvent.ACTION_DOWN, bounds.left, bounds.top);
        assertFalse(ItemUtils.getItemList().contains(sticker));
        // With the sticker gone, the selection falls back to the photo's grid item.
        assertTrue(ItemUtils.getSelectedItem() instanceof GridImageItem);
    }

    @Test
    public void stickerIsScaledByPinchAndTurnedByItsHandle() throws Exception {
        ImageEditActivity editor = openEditor();
        BaseItem sticker = addSticker();
        View itemView = editor.findViewById(R.id.item_view);
        PointF c = sticker.getCenter();
        // The width before the pinch, the base for the threefold check.
        float width = sticker.getBounds().width();

        // Two fingers spreading from 10 to 30 px apart triple the sticker about its centre
        EditorTestSupport.touch(itemView, MotionEvent.ACTION_DOWN, c.x - 5, c.y);
        // The second finger goes down as pointer index 1, encoded in the action's index bits.
        EditorTestSupport.touch(itemView, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), c.x - 5, c.y, c.x + 5, c.y);
        EditorTestSupport.touch(itemView, MotionEvent.ACTION_MOVE, c.x - 10, c.y, c.x + 10, c.y);
        EditorTestSupport.touch(itemView, MotionEvent.ACTION_MOVE, c.x - 15, c.y, c.x + 15, c.y);
        EditorTestSupport.touch(itemView, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), c.x - 15, c.y, c.x + 15, c.y);
        EditorTestSupport.touch(itemView, MotionEvent.ACTION_UP, c.x - 15, c.y);
        assertEquals(3 * width, sticker.getBounds().width(), 0.5f);

        // The rotate handle sits on the bottom-right corner; dragging it a quarter turn about the
        // centre turns the sticker that far
        itemView.draw(new Canvas(Bitmap.createBitmap(itemView.getWidth(), itemView.getHeight(), Bitmap.Config.ARGB_8888)));
        RectF bounds = sticker.getBounds();
        PointF centre = sticker.getCenter();
        // The target turns the corner's offset from the centre, (dx, dy), into (-dy, dx), a
        // quarter turn. A corner 20 px right of and 10 px below the centre is dragged to 10 px
        // left of and 20 px below it.
        EditorTestSupport.drag(itemView, bounds.right, bounds.bottom,
                centre.x - (bounds.bottom - centre.y), centre.y + (bounds.right - centre.x));
        // Compared as an absolute value modulo 360, so the sign the item gives the turn does not
        // matter; the tolerance is one degree.
        assertEquals(90f, Math.abs(sticker.getRotation()) % 360f, 1f);
    }

    @Test
    public void cropWithARatioReturnsToTheEditorWithThatCrop() throws Exception {
        ImageEditActivity editor = openEditor();
        // Kept to notice when the editor installs a new crop filter object.
        ISCropFilter before = ItemUtils.getImageItem().getCropFilter();
        ((GlitchEditFragment) FragmentFactory.findFragment(editor, GlitchEditFragment.class)).onImageEditReturn();
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class,
                EditorTestSupport.nextStarted(ImageCropActivity.class)).setup().get();
        crop.findViewById(R.id.crop_1_1).performClick();
        // The box lies over the drawn image at the ratio chosen
        View box = crop.findViewById(R.id.crop_box);
        // Drains the looper before the box is measured.
        ShadowLooper.idleMainLooper();
        assertTrue(box.getWidth() > 0);
        assertEquals(box.getWidth(), box.getHeight());
        crop.findViewById(R.id.btn_apply).performClick();
        assertTrue(crop.isFinishing());

        // The result crosses to the editor as a parcel, as between Android's processes
        Intent result = EditorTestSupport.nextStarted(ImageEditActivity.class);
        Parcel parcel = Parcel.obtain();
        result.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The copy made from the parcel, not the original intent, is handed to the running editor.
        controller.newIntent(Intent.CREATOR.createFromParcel(parcel));
        parcel.recycle();
        // The filter is compared by reference, so this waits for a new filter object and then for
        // the reload to finish.
        EditorTestSupport.await(() -> ItemUtils.getImageItem().getCropFilter() != before
                && !PhotoGridManager.getInstance(app).isLoading());
        ISCropFilter filter = ItemUtils.getImageItem().getCropFilter();
        assertEquals(1f, filter.getRatio(), 0.001f);
        // Cropping the 80x60 photo to 1:1 leaves a 60x60 bitmap, the shorter side on both axes.
        assertEquals(60, ItemUtils.getImageItem().getBitmap().getWidth());
        assertEquals(60, ItemUtils.getImageItem().getBitmap().getHeight());
    }

    @Test
    public void backLeavesTheEditorForTheSelectorOrHome() throws Exception {
        ImageEditActivity editor = openEditor();
        EditorTestSupport.click(editor.findViewById(R.id.btn_back));
        assertTrue(editor.isFinishing());
        // The editor's back button starts the image selector as the editor finishes.
        assertEquals(ImageSelectorActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());

        // Hardware back first closes the open tool, and only then leaves for the home screen
        editor = openEditor();
        editor.onBackPressed();
        // Runs the fragment transaction that removes the tool.
        ShadowLooper.idleMainLooper();
        assertNull(FragmentFactory.findFragment(editor, GlitchEditFragment.class));
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());

        // A tap that reaches the canvas as the editor goes finds no photo there and is ignored
        View itemView = editor.findViewById(R.id.item_view);
        EditorTestSupport.touch(itemView, MotionEvent.ACTION_DOWN, 10, 10);
        EditorTestSupport.touch(itemView, MotionEvent.ACTION_UP, 10, 10);
        assertNull(ItemUtils.getSelectedItem());
    }

    @Test
    public void aLoadReplacedByANewOneReportsNothing() throws Exception {
        openEditor();
        PhotoGridManager grid = PhotoGridManager.getInstance(app);
        String path = EditorTestSupport.photo(app).getAbsolutePath();
        // completed[0] counts the first load's completions and completed[1] the second's.
        int[] completed = new int[2];
        // Holding the monitor of ImageItem.class blocks the loader thread when it reaches code
        // synchronized on that class, which pins the first load partway through.
        synchronized (ImageItem.class) {
            // The first load is held where it hands over its bitmap, halfway through its work,
            // when the second one starts
            grid.loadPhotoGrid(path, false, completion(completed, 0));
            // Polls for up to about five seconds for the loader thread to block.
            for (int i = 0; i < 500 && !loadHeld(); i++) {
                Thread.sleep(10);
            }
            assertTrue(loadHeld());
            // Started while the first load is still blocked; leaving the synchronized block then
            // lets the first load run on.
            grid.loadPhotoGrid(path, false, completion(completed, 1));
        }
        EditorTestSupport.await(() -> !grid.isLoading());
        // The replaced load must not report completion, and the new one must report it exactly
        // once.
        assertEquals(0, completed[0]);
        assertEquals(1, completed[1]);
    }

    /**
     * True when a thread named AsyncLoadTask is waiting to enter a monitor, the BLOCKED state,
     * which is taken to mean the first load is held.
     */
    private static boolean loadHeld() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("AsyncLoadTask") && thread.getState() == Thread.State.BLOCKED) {
                return true;
            }
        }
        return false;
    }

    /**
     * A callback that only counts completions in its own slot of the array; start and release are
     * ignored.
     */
    private static PhotoGridManager.LoadCallback completion(int[] completed, int index) {
        return new PhotoGridManager.LoadCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onRelease() {
            }

            @Override
            public void onComplete() {
                completed[index]++;
            }
        };
    }
}
