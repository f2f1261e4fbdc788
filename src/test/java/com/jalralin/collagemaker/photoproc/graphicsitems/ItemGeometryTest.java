/*
 * Tests the geometry of EmojiItem stickers and how ItemHolder and ItemUtils order, select and
 * delete items. Stickers are built from PNGs written to a TemporaryFolder and loaded into an item
 * whose view is 1000 by 800. ItemHolder is a shared instance, so ItemUtils.clearItems runs after
 * every test to keep items from carrying over.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.net.Uri;

import com.jalralin.collagemaker.photoproc.snap.AngleSnapHelper;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ItemGeometryTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        ItemUtils.clearItems();
    }

    private EmojiItem sticker(int width, int height) throws Exception {
        // The nanoTime suffix gives every sticker its own file; TemporaryFolder.newFile fails if
        // the name already exists, and one test makes two stickers.
        File file = folder.newFile("sticker" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        EmojiItem item = new EmojiItem();
        // The view size must be set before loading, because the fit uses the view width: 35 % of
        // 1000 is 350, and a 100-wide sticker gets scale 3.5.
        item.setViewWidth(1000);
        item.setViewHeight(800);
        assertTrue(item.loadSticker(Uri.fromFile(file)));
        return item;
    }

    @Test
    public void stickerFollowsDragScaleAndRotate() throws Exception {
        EmojiItem item = sticker(100, 50);
        // The sticker is fitted to 35 % of the view width along its longer side.
        assertEquals(3.5f, item.getScale(), 0.001f);
        // Entries 2 and 0 of mappedPoints give the on-screen width; it must equal the original
        // width times the scale.
        float width = item.mappedPoints[2] - item.mappedPoints[0];
        assertEquals(3.5f * (item.originalPoints[2] - item.originalPoints[0]), width, 0.01f);

        float cx = item.getCenterX();
        float cy = item.getCenterY();
        item.translate(30, 40);
        assertEquals(cx + 30, item.getCenterX(), 0.01f);
        assertEquals(cy + 40, item.getCenterY(), 0.01f);

        // Scaling about the centre doubles the width while the centre stays where the translate
        // put it.
        item.scaleAt(2, item.getCenterX(), item.getCenterY());
        assertEquals(2 * width, item.mappedPoints[2] - item.mappedPoints[0], 0.01f);
        assertEquals(cx + 30, item.getCenterX(), 0.01f);

        // A quarter turn stands the wide box upright: a point beside the centre along the old
        // long side falls outside, one above it along the new long side falls inside.
        float halfLong = width * 0.8f;
        assertTrue(item.containsPoint(item.getCenterX() + halfLong, item.getCenterY()));
        // The two calls are made together, in the same order as in the snap test below; afterwards
        // getRotation reads 90.
        item.setRotation(90);
        item.rotate(90, item.getCenterX(), item.getCenterY());
        assertEquals(90f, item.getRotation(), 0f);
        assertFalse(item.containsPoint(item.getCenterX() + halfLong, item.getCenterY()));
        assertTrue(item.containsPoint(item.getCenterX(), item.getCenterY() + halfLong));
    }

    @Test
    public void reloadingAStickerKeepsItsBox() throws Exception {
        EmojiItem item = sticker(100, 50);
        float width = item.originalPoints[2] - item.originalPoints[0];
        // Loading the same uri again must not shrink or grow the original box.
        assertTrue(item.loadSticker(item.getStickerUri()));
        assertEquals(width, item.originalPoints[2] - item.originalPoints[0], 0.01f);
    }

    @Test
    public void rotationSnapsToQuarterTurnsAndLetsGoPastTheThreshold() throws Exception {
        EmojiItem item = sticker(100, 50);
        AngleSnapHelper snapper = new AngleSnapHelper();
        // The steps add up to angles of 80, 87, 89 and 93; the applied values are what rotate
        // actually receives, so the item ends at exactly 90.
        float[] steps = {80, 7, 2, 4};
        float[] applied = new float[steps.length];
        for (int i = 0; i < steps.length; i++) {
            // The order ItemView uses for a rotate-handle drag.
            applied[i] = snapper.snap(item, steps[i]);
            item.setRotation(applied[i]);
            item.rotate(applied[i], item.getCenterX(), item.getCenterY());
        }
        // 80 stays free; 87 is pulled onto 90; 89 is held there; 93 is 3 past it and still held.
        assertEquals(80f, applied[0], 0.001f);
        assertEquals(10f, applied[1], 0.001f);
        assertEquals(0f, applied[2], 0.001f);
        assertEquals(0f, applied[3], 0.001f);
        assertTrue(snapper.isSnapped());
        // 3 more degrees reach 96, 6 past the snap angle: the whole turn is let go at once.
        assertEquals(6f, snapper.snap(item, 3), 0.001f);
        assertFalse(snapper.isSnapped());
    }

    @Test
    public void holderKeepsTheGridAtTheBottomAndMovesSelection() throws Exception {
        ItemHolder holder = ItemHolder.getInstance();
        GridImageItem grid = new GridImageItem();
        holder.addItem(grid);
        EmojiItem first = sticker(40, 40);
        EmojiItem second = sticker(40, 40);
        holder.addItem(first);
        holder.addItem(second);
        // Moving the grid to the top still leaves it at index 0, beneath both stickers.
        holder.moveToTop(grid);
        assertEquals(Arrays.<BaseItem>asList(grid, first, second), holder.items);

        holder.selectItem(first);
        assertTrue(first.isSelected());
        assertFalse(second.isSelected());
        // Raising the selected sticker puts it at index 2 without changing the selection.
        holder.moveToTop(first);
        assertSame(first, ItemUtils.getSelectedItem());
        assertEquals(2, holder.items.indexOf(first));

        // Deleting an item below the selection keeps the same item selected, and a deleted
        // sticker leaves the sticker layers too.
        assertTrue(ItemUtils.deleteItem(second));
        assertSame(first, ItemUtils.getSelectedItem());
        assertFalse(holder.stickerItems.contains(second));

        // Deleting the selection falls back to the grid; the output must then be drawn again.
        grid.setChanged(false);
        assertTrue(ItemUtils.deleteItem(first));
        assertFalse(holder.items.contains(first));
        assertSame(grid, ItemUtils.getSelectedItem());
        assertTrue(ItemUtils.isImageChanged());

        holder.clearSelection();
        assertFalse(ItemUtils.hasSelectedItem());
        assertNull(ItemUtils.getLightFxItem());
    }
}
