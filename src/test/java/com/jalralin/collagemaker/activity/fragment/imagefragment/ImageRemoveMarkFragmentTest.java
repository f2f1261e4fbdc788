/*
 * Robolectric tests that drive the editor's watermark sheet through real taps and button clicks,
 * then read the outcome from shared state: the watermark item returned by ItemUtils, the lock flag
 * in ItemHolder, the latest toast, the sheet's own views and, in one test, the saved image. A
 * touch at the watermark's centre opens the sheet, and each click is followed by idling the main
 * looper so its effects can be checked. The ad path and the pro path each have a success test and
 * a test where nothing may change. In the tests where nothing may change, the watermark must stay
 * the very same object and the holder must stay unlocked.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.jalralin.collagemaker.EditorTestSupport;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.SaveResultTest;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.WaterMarkItem;
import com.jalralin.collagemaker.store.utils.StoreResourceUtils;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageRemoveMarkFragmentTest {
        private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshStart() {
        // Runs before every test, so each one opens the editor from the state
        // SaveResultTest.prepare sets up; the assertions read static state through ItemUtils and
        // ItemHolder.
        SaveResultTest.prepare();
    }

    /** Taps the watermark in the editor's canvas; returns the sheet the tap opens. */
    private static ImageRemoveMarkFragment tapWatermark(ImageEditActivity editor) {
        // The bounds are used as coordinates inside item_view, so the tap lands on the watermark's
        // centre.
        RectF bounds = ItemUtils.getWaterMarkItem().getBounds();
        View canvas = editor.findViewById(R.id.item_view);
        long now = SystemClock.uptimeMillis();
        // DOWN and UP share one down time and one point, 50 ms apart, so the view sees a tap and
        // not a drag.
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bounds.centerX(), bounds.centerY(), 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, bounds.centerX(), bounds.centerY(), 0));
        // One second of looper time lets the work the tap posted run, including the sheet's
        // fragment transaction, before the lookup below.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ImageRemoveMarkFragment sheet = FragmentFactory.findFragment(editor, ImageRemoveMarkFragment.class);
        // Fails here if the tap missed the watermark or no sheet opened.
        assertNotNull(sheet);
        return sheet;
    }

    /**
     * Every click is followed by idling the looper, so callers can assert on its effects right
     * away.
     */
    private static void click(ImageRemoveMarkFragment sheet, int id) {
        sheet.getView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void withNoAdTheWatermarkGoesWhenTheSheetClosesAndIsLeftOutOfTheSave() throws Exception {
        ImageEditActivity editor = SaveResultTest.openEditor(app);
        // Bounds and view height are taken while the watermark still exists; after the sheet
        // closes the item is null, yet pixelUnderWatermark needs both to find the spot in the
        // saved file.
        RectF watermark = ItemUtils.getWaterMarkItem().getBounds();
        int viewHeight = editor.findViewById(R.id.item_view).getHeight();
        ImageRemoveMarkFragment sheet = tapWatermark(editor);

        click(sheet, R.id.btn_remove_temporary);
        // With no ad to show, the temporary button switches the sheet to the no-ads title instead
        // of removing anything, so the watermark is still there on the next line.
        assertEquals(app.getString(R.string.noads_dialog_title),
                ((TextView) sheet.getView().findViewById(R.id.tv_title)).getText().toString());
        assertNotNull(ItemUtils.getWaterMarkItem());

        // Only closing the sheet removes the watermark and locks the holder.
        click(sheet, R.id.btn_down);
        assertNull(FragmentFactory.findFragment(editor, ImageRemoveMarkFragment.class));
        assertNull(ItemUtils.getWaterMarkItem());
        assertTrue(ItemHolder.isLocked());

        SaveResultTest.save(app, editor);
        File saved = SaveResultTest.savedFile();
        // The saved pixel where the watermark sat must be near the plain image colour, so the
        // watermark was not drawn into the output.
        assertTrue(SaveResultTest.near(SaveResultTest.pixelUnderWatermark(saved, watermark, viewHeight),
                SaveResultTest.IMAGE_COLOR));
    }

    @Test
    public void offlineTheAdButtonOnlyWarns() throws Exception {
        ImageEditActivity editor = SaveResultTest.openEditor(app);
        WaterMarkItem watermark = ItemUtils.getWaterMarkItem();
        ImageRemoveMarkFragment sheet = tapWatermark(editor);
        // The network is cut only after the sheet is open, so only the button's own check sees it
        // offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        click(sheet, R.id.btn_remove_temporary);
        assertEquals(app.getString(R.string.network_unavailable), ShadowToast.getTextOfLatestToast());
        // The loading and retry panel stays hidden: no ad load was started.
        assertEquals(View.GONE, sheet.getView().findViewById(R.id.layout_loading_retry).getVisibility());
        click(sheet, R.id.btn_down);
        // assertSame shows the original item was kept, not swapped for a new one.
        assertSame(watermark, ItemUtils.getWaterMarkItem());
        assertFalse(ItemHolder.isLocked());
    }

    @Test
    public void aProPurchaseRemovesTheWatermark() throws Exception {
        ImageEditActivity editor = SaveResultTest.openEditor(app);
        ImageRemoveMarkFragment sheet = tapWatermark(editor);
        click(sheet, R.id.btn_remove_permanent);
        assertEquals(View.VISIBLE, sheet.getView().findViewById(R.id.layout_pro).getVisibility());

        // The purchase is registered before the buy click, so the billing flow finds it already
        // paid.
        BillingClient.addTestPurchase(BillingClient.SkuType.SUBS, EditorTestSupport.PRO);
        click(sheet, R.id.btn_pro_buy);
        assertTrue(StoreResourceUtils.isPro(app));
        assertNull(ItemUtils.getWaterMarkItem());
        assertNull(FragmentFactory.findFragment(editor, ImageRemoveMarkFragment.class));
        assertTrue(ItemHolder.isLocked());
    }

    @Test
    public void unpaidTheProButtonLeavesTheWatermark() throws Exception {
        ImageEditActivity editor = SaveResultTest.openEditor(app);
        WaterMarkItem watermark = ItemUtils.getWaterMarkItem();
        ImageRemoveMarkFragment sheet = tapWatermark(editor);
        click(sheet, R.id.btn_remove_permanent);
        // No test purchase exists here, so the buy click must leave the pro state, the watermark,
        // the open sheet and the unlocked holder as they were.
        click(sheet, R.id.btn_pro_buy);
        assertFalse(StoreResourceUtils.isPro(app));
        assertSame(watermark, ItemUtils.getWaterMarkItem());
        assertTrue(sheet.isAdded());
        assertFalse(ItemHolder.isLocked());
    }
}
