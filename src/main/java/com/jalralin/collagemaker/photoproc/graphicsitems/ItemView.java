/*
 * A custom Android view draws the collage items held by the shared ItemHolder and turns touches
 * into select, drag, rotate, scale, delete, mirror and edit actions on them. onDraw paints in
 * passes: ordinary items first, then on-top text composited through multiply and destination-atop
 * layers over the image, then the watermark, the selection border and corner handles, an optional
 * dashed grid, and light effects last. While drawing, onDraw saves each handle's screen rect, and
 * ACTION_DOWN in onTouch tests against those rects, so a handle hit always uses the most recent
 * frame. onTouch offers each event to the light-effect and text handlers first, then runs its own
 * action switch, and finally forwards the event to a gesture detector. The detector calls back
 * into onScroll and onScale, which pan and scale the selection or the background image. Results go
 * out through an ItemListener and a SnapCallback.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalralin.baseutils.utils.AngleUtils;
import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.callback.SnapCallback;
import com.jalralin.collagemaker.camera.BitmapUtils;
import com.jalralin.collagemaker.camera.DeviceChecker;
import com.jalralin.collagemaker.photoproc.adjust.EdgeSnapHelper;
import com.jalralin.collagemaker.photoproc.adjust.ItemOffsetHelper;
import com.jalralin.collagemaker.photoproc.adjust.ItemTouchHandler;
import com.jalralin.collagemaker.photoproc.adjust.LightFxHandler;
import com.jalralin.collagemaker.photoproc.adjust.PostRotateRunnable;
import com.jalralin.collagemaker.photoproc.gesture.GestureDetectorFactory;
import com.jalralin.collagemaker.photoproc.gesture.GestureListener;
import com.jalralin.collagemaker.photoproc.gesture.ScaleEvent;
import com.jalralin.collagemaker.photoproc.gesture.TouchGestureDetector;
import com.jalralin.collagemaker.photoproc.snap.AngleSnapHelper;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

public class ItemView extends View implements View.OnTouchListener, GestureListener {

    /**
     * Stroke width of the grid lines, and also the length of each dash and gap, in pixels: twice
     * the display density, never below 2.
     */
    private float strokeWidth;
    /**
     * Touch point relative to the selection's center with y flipped (center.y - y), so positive y
     * points up. Set when a rotate-handle drag starts and on each processed move.
     */
    private PointF downPoint = new PointF();
    private PointF lastPoint = new PointF();
    private boolean softwareLayer;
    private BaseItem downItem;
    /**
     * 1 when the last ACTION_DOWN landed on an item (or, in group mode, inside the current
     * selection), so later moves drag it; 0 otherwise.
     */
    private int dragState;
    public boolean touchDisabled;
    /**
     * Becomes true once a move leaves the 20-pixel square around the down point. Move handling
     * only runs on events after that.
     */
    private boolean moved;
    /**
     * Gates onScroll. It is cleared when a second pointer lifts and set again 500 ms later by
     * restoreTouchTask, or right away by a new down or a light-effect touch.
     */
    private boolean touchActive = false;
    private boolean ignoreGestures = false;
    private boolean lockStickers = false;
    private boolean hardwareAccelerated;
    /**
     * Start time of the selected timed photo item, taken in onDraw. Drawing and hit testing keep
     * only items active at this time.
     */
    private long playbackTime;
    private SnapCallback editCallback;
    /**
     * Scale cap for pinch growth. Callers use Math.max(minScale, 5), so the effective cap is never
     * below 5.
     */
    private float minScale = 5.0F;
    /**
     * Hit rect of the delete handle, rebuilt on every frame that draws it and emptied otherwise.
     * An empty RectF contains no point, so hidden handles cannot be hit.
     */
    private RectF deleteRect = new RectF();
    /**
     * Hit rect of the watermark edit handle. It is only rebuilt while the watermark is selected.
     */
    private RectF editRect = new RectF();
    private RectF rotateRect = new RectF();
    private RectF mirrorRect = new RectF();
    private boolean isMultiTouch;
    /**
     * Distance from the pointer to the selection's center on the previous rotate move. A value of
     * 0 means there is no previous span yet, so the first move only records it and does not scale.
     */
    private float lastSpan = 1.0F;
    private float currentAngle = 0.0F;
    private float lastAngle = 0.0F;
    /**
     * Non-null only while a drag that began on the rotate handle is in progress. It is set on
     * ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL.
     */
    private PointF pivotPoint = null;
    private boolean groupMode = false;
    /**
     * Time of the last down that hit an item. Moves are processed only once more than 200 ms have
     * passed since then, and it is reset to 0 on up.
     */
    private long pressStartTime = 0L;
    /**
     * Time of the previous item-hitting down. Together with lastTouch it detects a double tap when
     * a second down comes within 200 ms.
     */
    private long lastClickTime = 0L;
    /**
     * Point of the last item-hitting down. It serves as the double-tap check point and as the
     * anchor for drag deltas, and is updated on every drag move.
     */
    private PointF lastTouch = new PointF(-1.0F, -1.0F);
    private BaseItem clickedItem;
    private boolean longPressed = false;
    /**
     * Bit flags built up during a gesture: bit 1 is set by a processed move and bit 0 on up. A
     * value of exactly 1 at up therefore means a tap with no drag. It is reset to 0 at the end of
     * each up.
     */
    private int actionFlags = 0;
    /**
     * Integer down position, used for the 20-pixel move slop.
     */
    private int downX;
    private int downY;
    private boolean unusedFlag = false;
    private boolean interactionLocked = false;
    private Bitmap editHandle;
    private Bitmap deleteHandle;
    private Bitmap rotateHandle;
    private Bitmap mirrorHandle;
    private ItemOffsetHelper alignHelper;
    private ItemHolder itemManager;
    private boolean gridVisible = false;
    private LightFxHandler lightFxHandler;
    /**
     * Flag 3 is ANTI_ALIAS_FLAG | FILTER_BITMAP_FLAG. The MULTIPLY mode is applied when the on-top
     * text layer is restored.
     */
    private Paint multiplyPaint = new Paint(3);
    private Paint dstAtopPaint = new Paint(3);
    private Paint gridPaint = new Paint();
    private EdgeSnapHelper snapHelper;
    private ItemTouchHandler textTouchHandler;
    private TouchGestureDetector gestureDetector;
    private ItemView.ItemListener listener;
    private boolean suppressDoubleTap = false;
    /**
     * Posted 200 ms after a tap-up, so that a second down within that window can remove it and
     * report a double tap instead of a single tap.
     */
    private Runnable notifySelectionTask = new Runnable() {
        @Override
        public final void run() {
            if (ItemView.this.listener != null) {
                ItemView.this.listener.onItemTapped(ItemView.this.downItem, ItemView.this.clickedItem);
            }

        }
    };
    /**
     * Re-enables onScroll after a pointer lifts and requests a redraw.
     */
    private Runnable restoreTouchTask = new Runnable() {
        @Override
        public final void run() {
            ItemView.this.touchActive = true;
            ViewCompat.postInvalidateOnAnimation(ItemView.this);
        }
    };
    /**
     * Snaps rotation deltas for non-text items; its isSnapped state drives the dashed grid.
     */
    private AngleSnapHelper angleSnapper = new AngleSnapHelper();

    /**
     * Stores the ItemListener. onTouch calls listener.isTouchEnabled() without a null check, so
     * this must be set before the first touch arrives.
     */
    public final void setEditCallback(ItemView.ItemListener listener) {
        this.listener = listener;
    }

    public final void setIgnoreGestures(boolean ignoreGestures) {
        this.ignoreGestures = ignoreGestures;
    }

    /**
     * When true, every invalidate forces a software layer, which takes precedence over hardware
     * acceleration.
     */
    public final void setSoftwareLayer(boolean softwareLayer) {
        this.softwareLayer = softwareLayer;
    }

    public ItemView(Context context) {
        super(context);
        this.initView(context);
    }

    public ItemView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        this.initView(context);
    }

    public ItemView(Context context, AttributeSet attributeset, int i) {
        super(context, attributeset, i);
        this.initView(context);
    }

    private void initView(Context context) {
        // Skipped in the layout editor, so in that mode no helpers, paints or handle bitmaps are
        // set up.
        if (!this.isInEditMode()) {
            // Hardware layers are used only on API 18 or higher and only when DeviceChecker does
            // not list the device.
            boolean apiSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
            if (!apiSupported) {
                LogUtils.e("HardwareAccelerationUtils", "unsupported hw acceleration: api < 18");
                this.hardwareAccelerated = false;
            } else if (DeviceChecker.isInBlackList(context)) {
                LogUtils.e("HardwareAccelerationUtils", "unsupported hw acceleration: InHWAccelerationBlackList");
                this.hardwareAccelerated = false;
            } else {
                LogUtils.e("HardwareAccelerationUtils", "the model supported hw acceleration");
                this.hardwareAccelerated = true;
            }

            // invalidate() reapplies this choice on every redraw.
            if (this.hardwareAccelerated) {
                ViewCompat.setLayerType(this, View.LAYER_TYPE_HARDWARE, null);
            } else {
                ViewCompat.setLayerType(this, View.LAYER_TYPE_SOFTWARE, null);
            }

            this.setOnTouchListener(this);
            // The holder is a shared singleton; onDraw, onTouch and findItemAt read and change its
            // selection and item list.
            this.itemManager = ItemHolder.getInstance();
            this.gestureDetector = GestureDetectorFactory.create(context, this, new ItemView.ScaleListener());
            // Feed an initial ACTION_UP so the detector starts from a clean state.
            MotionEvent resetEvent = MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_UP, 0.0F, 0.0F, 0);
            this.gestureDetector.onTouchEvent(resetEvent);
            // Helpers are created with this view. The light-effect and text touch handlers get a
            // first chance at each touch in onTouch.
            this.alignHelper = ItemOffsetHelper.of(this);
            this.textTouchHandler = ItemTouchHandler.create(context.getApplicationContext(), this);
            this.lightFxHandler = LightFxHandler.create(this);
            // The four handle bitmaps are decoded once. onDraw draws the delete, rotate and mirror
            // handles only when all three of those are non-null.
            this.editHandle = BitmapUtils.decodeResource(this.getResources(), R.drawable.handle_edit);
            this.deleteHandle = BitmapUtils.decodeResource(this.getResources(), R.drawable.handle_delete);
            this.rotateHandle = BitmapUtils.decodeResource(this.getResources(), R.drawable.handle_rotate);
            this.mirrorHandle = BitmapUtils.decodeResource(this.getResources(), R.drawable.handle_mirror);
            // The snapper is built from 5 dp and 10 dp converted to pixels for this display.
            this.snapHelper = new EdgeSnapHelper(DimensionUtils.dpToPx(context, 5.0F), DimensionUtils.dpToPx(context, 10.0F));
            // For example, density 1.5 gives 3 px, while density 0.75 gives 1.5 px, which is
            // raised to the 2 px floor.
            this.strokeWidth = context.getResources().getDisplayMetrics().density * 2.0F;
            if (this.strokeWidth < 2.0F) {
                this.strokeWidth = 2.0F;
            }

            this.gridPaint.setStyle(Paint.Style.STROKE);
            this.gridPaint.setStrokeWidth(this.strokeWidth);
            this.gridPaint.setColor(this.getResources().getColor(R.color.item_border));
            // These two paints are used only as layer paints in onDraw, so their transfer modes
            // act when the layer is restored onto the canvas.
            this.dstAtopPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
            this.multiplyPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        }

    }

    public final void setSnapCallback(SnapCallback snapCallback) {
        this.editCallback = snapCallback;
    }

    @Override
    public void invalidate() {
        super.invalidate();
        if (this.softwareLayer) {
            if (ViewCompat.getLayerType(this) != View.LAYER_TYPE_SOFTWARE) {
                ViewCompat.setLayerType(this, View.LAYER_TYPE_SOFTWARE, null);
            }
        } else if (this.hardwareAccelerated && ViewCompat.getLayerType(this) != View.LAYER_TYPE_HARDWARE) {
            ViewCompat.setLayerType(this, View.LAYER_TYPE_HARDWARE, null);
        }

    }

    @Override
    public void onDraw(Canvas canvas) {
        // playbackTime only changes when the selection passes isPhotoItemCheck; otherwise it keeps
        // its last value.
        BaseItem curSelection = this.itemManager.getSelectedItem();
        if (ItemUtils.isPhotoItemCheck(curSelection)) {
            BaseTimedGraphicItem timedSelection = (BaseTimedGraphicItem) curSelection;
            this.playbackTime = timedSelection.getStartTime();
        }

        // Items are drawn in list order, so later items appear above earlier ones.
        for (BaseItem item : ItemUtils.getItemList()) {
            // The first pass skips on-top text, light-fx and watermark. On-top text is composited
            // separately below, the watermark is drawn only when selected, and the fx are drawn
            // last by lightFxHandler.
            if (item.isVisible() && (!ItemUtils.isTextItem(item) || !((EffectTextItem) item).isOnTop())
                    && !ItemUtils.isLightFxItem(item) && !ItemUtils.isWaterMarkItem(item)
                    && (!ItemUtils.isPhotoItemCheck(curSelection) || item.isActiveAt(this.playbackTime))) {
                if (ItemUtils.isTextItem(item)) {
                    // Each text item is drawn into its own full-opacity layer, so any blend mode
                    // inside its draw affects only that layer.
                    int layer = canvas.saveLayerAlpha(0.0F, 0.0F, canvas.getWidth(), canvas.getHeight(), 255, Canvas.ALL_SAVE_FLAG);
                    item.draw(canvas);
                    canvas.restoreToCount(layer);
                } else {
                    item.draw(canvas);
                }
            }
        }

        // On-top text is drawn into a layer that is restored with MULTIPLY, so its colors multiply
        // with everything already drawn underneath.
        if (ItemUtils.hasSelectedTextItem()) {
            int multiplyLayer = canvas.saveLayer(0.0F, 0.0F, canvas.getWidth(), canvas.getHeight(), this.multiplyPaint, Canvas.ALL_SAVE_FLAG);

            for (BaseItem item : ItemUtils.getItemList()) {
                if (item.isVisible() && ItemUtils.isTextItem(item) && ((EffectTextItem) item).isOnTop()) {
                    item.draw(canvas);
                }
            }

            canvas.restoreToCount(multiplyLayer);
            // This second pass draws the image bitmap through its matrix, then every visible
            // EffectTextItem that is not on top, inside a nested full-opacity layer. The outer
            // layer is blended back with DST_ATOP. This pass is chosen by instanceof and does not
            // check playback time.
            if (ItemUtils.hasTextItem()) {
                int sp = canvas.saveLayer(0.0F, 0.0F, canvas.getWidth(), canvas.getHeight(), this.dstAtopPaint, Canvas.ALL_SAVE_FLAG);
                GridImageItem imageItem = ItemUtils.getImageItem();
                // The image is drawn only when it is an image item with a valid bitmap; the text
                // inside the layer is drawn either way.
                if (ItemUtils.isImageItem(imageItem) && BitmapUtils.isValid(imageItem.getBitmap())) {
                    canvas.drawBitmap(imageItem.getBitmap(), imageItem.getMatrix(), null);
                }

                int alphaLayer = canvas.saveLayerAlpha(0.0F, 0.0F, canvas.getWidth(), canvas.getHeight(), 255, Canvas.ALL_SAVE_FLAG);

                for (BaseItem item : ItemUtils.getItemList()) {
                    if (item instanceof EffectTextItem && item.isVisible() && !((EffectTextItem) item).isOnTop()) {
                        item.draw(canvas);
                    }
                }

                canvas.restoreToCount(alphaLayer);
                canvas.restoreToCount(sp);
            }
        }

        // The watermark is skipped in the first pass and drawn only while it is selected.
        if (ItemUtils.isWaterMarkSelected()) {
            WaterMarkItem waterMarkItem = ItemUtils.getWaterMarkItem();
            waterMarkItem.draw(canvas);
        }

        // The selected text item draws its content once more on top of the layered passes.
        if (ItemUtils.isTextItem(curSelection)) {
            ((EffectTextItem) curSelection).drawContent(canvas);
        }

        if (ItemUtils.isWaterMarkSelected()) {
            // The edit rect is cleared every frame so a stale rect never catches a tap once the
            // watermark is deselected.
            this.editRect.setEmpty();
            WaterMarkItem waterMarkItem = ItemUtils.getWaterMarkItem();
            // The handle is scaled with the watermark. It sits left of the item's first vertex,
            // with a 2.5 dp gap that is also scaled.
            float handleWidth = waterMarkItem.getScale() * this.editHandle.getWidth();
            float handleHeight = waterMarkItem.getScale() * this.editHandle.getHeight();
            // Example: at scale 2, with a 40 by 40 px handle and 2.5 dp equal to 5 px, the handle
            // is 80 px wide, left = point0.x - 80 - 10, and top = point0.y - 10.
            float left = waterMarkItem.mappedPoints[0] - handleWidth - waterMarkItem.getScale() * DimensionUtils.dpToPx(this.getContext(), 2.5F);
            float top = waterMarkItem.mappedPoints[1] - waterMarkItem.getScale() * DimensionUtils.dpToPx(this.getContext(), 2.5F);
            RectF handleBounds = new RectF(left, top, left + handleWidth, top + handleHeight);
            canvas.drawBitmap(this.editHandle, null, handleBounds, null);
            this.editRect.set(left, top, handleWidth + left, handleHeight + top);
        }

        // The border is drawn for any selection that passes isTextOrStickerAlt. Each of the three
        // handles has its own predicate (isTextOrStickerAlt, isTextOrStickerCheck,
        // isTextOrSticker), so each can appear independently.
        if (this.deleteHandle != null && this.rotateHandle != null && this.mirrorHandle != null
                && ItemUtils.isTextOrStickerAlt(curSelection)) {
            curSelection.onDrawBorder(canvas);
            // Handles are hidden while a text item is being edited or moved.
            if (!ItemUtils.isTextItem(curSelection)
                    || !((EffectTextItem) curSelection).isEditing() && !((EffectTextItem) curSelection).isMoving()) {
                // Every handle is centered on its corner using half the mirror handle's size with
                // integer division. For example, a 48 px wide bitmap shifts the handle 24 px left.
                float handleX;
                float handleY;

                // Each rect is emptied before it is recomputed, so a handle not drawn in this
                // frame cannot catch a tap.
                this.deleteRect.setEmpty();
                if (ItemUtils.isTextOrStickerAlt(curSelection)) {
                    if (curSelection instanceof EffectTextItem) {
                        EffectTextItem textItem = (EffectTextItem) curSelection;
                        // On mirrored text the corner roles swap: delete uses points 2/3 instead of
                        // 0/1, and the rotate and mirror handles trade points 4/5 and 6/7.
                        if (curSelection.isMirrored()) {
                            handleX = textItem.corners[2] - (float) (this.mirrorHandle.getWidth() / 2);
                            handleY = textItem.corners[3] - (float) (this.mirrorHandle.getHeight() / 2);
                        } else {
                            handleX = textItem.corners[0] - (float) (this.mirrorHandle.getWidth() / 2);
                            handleY = textItem.corners[1] - (float) (this.mirrorHandle.getHeight() / 2);
                        }
                    } else {
                        // Other items use mappedPoints: pair 0/1 for delete, 4/5 for rotate and
                        // 6/7 for mirror, with no mirror swap.
                        handleX = curSelection.mappedPoints[0] - (float) (this.mirrorHandle.getWidth() / 2);
                        handleY = curSelection.mappedPoints[1] - (float) (this.mirrorHandle.getHeight() / 2);
                    }

                    canvas.drawBitmap(this.deleteHandle, handleX, handleY, null);
                    // The hit rect takes its size from the delete bitmap itself, starting at the
                    // top-left corner where the bitmap was drawn.
                    this.deleteRect.set(handleX, handleY, (float) this.deleteHandle.getWidth() + handleX, (float) this.deleteHandle.getHeight() + handleY);
                }

                this.rotateRect.setEmpty();
                if (ItemUtils.isTextOrStickerCheck(curSelection)) {
                    if (curSelection instanceof EffectTextItem) {
                        EffectTextItem textItem = (EffectTextItem) curSelection;
                        if (curSelection.isMirrored()) {
                            handleX = textItem.corners[6] - (float) (this.mirrorHandle.getWidth() / 2);
                            handleY = textItem.corners[7] - (float) (this.mirrorHandle.getHeight() / 2);
                        } else {
                            handleX = textItem.corners[4] - (float) (this.mirrorHandle.getWidth() / 2);
                            handleY = textItem.corners[5] - (float) (this.mirrorHandle.getHeight() / 2);
                        }
                    } else {
                        handleX = curSelection.mappedPoints[4] - (float) (this.mirrorHandle.getWidth() / 2);
                        handleY = curSelection.mappedPoints[5] - (float) (this.mirrorHandle.getHeight() / 2);
                    }

                    canvas.drawBitmap(this.rotateHandle, handleX, handleY, null);
                    this.rotateRect.set(handleX, handleY, (float) this.rotateHandle.getWidth() + handleX, (float) this.rotateHandle.getHeight() + handleY);
                }

                this.mirrorRect.setEmpty();
                if (ItemUtils.isTextOrSticker(curSelection)) {
                    if (curSelection instanceof EffectTextItem) {
                        EffectTextItem textItem = (EffectTextItem) curSelection;
                        if (curSelection.isMirrored()) {
                            handleX = textItem.corners[4] - (float) (this.mirrorHandle.getWidth() / 2);
                            handleY = textItem.corners[5] - (float) (this.mirrorHandle.getHeight() / 2);
                        } else {
                            handleX = textItem.corners[6] - (float) (this.mirrorHandle.getWidth() / 2);
                            handleY = textItem.corners[7] - (float) (this.mirrorHandle.getHeight() / 2);
                        }
                    } else {
                        handleX = curSelection.mappedPoints[6] - (float) (this.mirrorHandle.getWidth() / 2);
                        handleY = curSelection.mappedPoints[7] - (float) (this.mirrorHandle.getHeight() / 2);
                    }

                    canvas.drawBitmap(this.mirrorHandle, handleX, handleY, null);
                    this.mirrorRect.set(handleX, handleY, (float) this.mirrorHandle.getWidth() + handleX, (float) this.mirrorHandle.getHeight() + handleY);
                }
            }
        }

        // The grid shows only while gridVisible is set, which only a snapped rotate move does. A
        // GridImageItem shows it only when its grid type is 1.
        if (this.gridVisible && curSelection != null) {
            if (!(curSelection instanceof GridImageItem) || ((GridImageItem) curSelection).getGridType() == 1) {
                // The grid arms are 0.8 of the selection's shorter side. For example, a 200 by 300
                // item gives 160 px, centered on the item.
                float gridSize = Math.min(curSelection.getHeight(), curSelection.getWidth()) * 0.8F;
                PointF center = curSelection.getCenter();
                this.drawGrid(canvas, center, (int) gridSize, this.gridPaint);
            }
        }

        // Light effects are drawn last, above the handles and the grid.
        this.lightFxHandler.drawFx(canvas);
    }

    // Draws a dashed horizontal and a dashed vertical line crossing at the given point.
    private void drawGrid(Canvas canvas, PointF point, int length, Paint paint) {
        // The length is cut into strokeWidth-long segments and only the even-numbered ones are
        // drawn, so dashes and gaps are equal. For example, length 160 with a 4 px stroke gives 40
        // segments, which is 20 dashes from x - 80 to x + 80.
        int segments = (int) ((float) length / this.strokeWidth);
        float left = point.x - (float) (length / 2);

        for (int i = 0; i < segments; ++i) {
            if (i % 2 == 0) {
                canvas.drawLine(left + this.strokeWidth * (float) i, point.y, left + this.strokeWidth * (float) (i + 1), point.y, paint);
            }
        }

        float top = point.y - (float) (length / 2);

        for (int i = 0; i < segments; ++i) {
            if (i % 2 == 0) {
                canvas.drawLine(point.x, top + this.strokeWidth * (float) i, point.x, top + this.strokeWidth * (float) (i + 1), paint);
            }
        }

    }

    /**
     * Tells the snap callback which axes moved freely. Passing (true, true) marks both axes as
     * unsnapped, as done on every up.
     */
    private void notifyEditChanged(boolean xchanged, boolean ychanged) {
        if (this.editCallback != null) {
            this.editCallback.onSnapChanged(xchanged, ychanged);
        }

    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean handled = false;
        boolean result = true;
        if (!this.touchDisabled && this.listener.isTouchEnabled()) {
            int evX = (int) event.getX();
            int evY = (int) event.getY();
            // A light-effect touch re-enables scrolling and goes straight to the gesture detector,
            // skipping the action switch.
            if (this.lightFxHandler.handleTouch(event)) {
                this.touchActive = true;
                this.forwardToDetector(event, true);
                this.filterTouchResult(event, true);
            } else if (this.textTouchHandler.handleTouch(event, this.listener)) {
                BaseItem selected = this.itemManager.getSelectedItem();
                if (selected instanceof EffectTextItem && ((EffectTextItem) selected).isEditing()) {
                    this.forwardToDetector(event, true);
                    this.filterTouchResult(event, true);
                }
            } else {
                switch (MotionEventCompat.getActionMasked(event)) {
                    case MotionEvent.ACTION_DOWN: {
                        this.downX = evX;
                        this.downY = evY;
                        this.moved = false;
                        this.touchActive = true;
                        this.actionFlags |= 0;
                        BaseItem selected = this.itemManager.getSelectedItem();
                        // Handle rects are only honoured when the selection is active at the
                        // current playback time; without a photo there is no selection at all.
                        // Rotate keeps the gesture going, while delete, mirror and edit return
                        // false without reaching the detector.
                        if (selected != null && selected.isActiveAt(this.playbackTime)) {
                            if (this.rotateRect.contains(event.getX(), event.getY())) {
                                this.listener.onRotateStart(selected);
                                PointF center = selected.getCenter();
                                // Here the rotate-handle drag starts: the pivot is set and the
                                // span reset, so the first move only records the span.
                                this.downPoint.set(event.getX() - center.x, center.y - event.getY());
                                this.lastPoint.set(this.downPoint.x, this.downPoint.y);
                                this.pivotPoint = new PointF(event.getX(), event.getY());
                                this.lastSpan = 0.0F;
                                this.lastAngle = AngleUtils.angleOf(new PointF((int) event.getX(), (int) event.getY()), selected.getCenter());
                                // Returns without forwarding this down to the detector, and
                                // without hit testing or any selection change.
                                return result;
                            }

                            if (this.deleteRect.contains(event.getX(), event.getY())) {
                                this.listener.onDeleteClick(selected);
                                return false;
                            }

                            if (this.mirrorRect.contains(event.getX(), event.getY())) {
                                this.listener.onMirrorClick(selected);
                                return false;
                            }

                            if (this.editRect.contains(event.getX(), event.getY())) {
                                this.listener.onEditClick();
                                return false;
                            }
                        }

                        // The selection as it was before hit testing; findItemAt may replace it
                        // just below.
                        this.downItem = this.itemManager.getSelectedItem();
                        // The background item is captured before hit testing and compared after
                        // it. A long press only starts if it is still the same object.
                        GridImageItem grid = (GridImageItem) this.itemManager.backgroundItem;
                        if (!this.groupMode) {
                            // Outside group mode the down re-runs selection. In group mode the
                            // selection is kept, and a drag starts only when the point is inside
                            // it.
                            if (this.findItemAt(event.getX(), event.getY())) {
                                this.dragState = 1;
                                this.clickedItem = this.itemManager.getSelectedItem();
                                if (this.clickedItem instanceof EffectTextItem) {
                                    ((EffectTextItem) this.clickedItem).setPressed(true);
                                }

                                GridImageItem currentGrid = (GridImageItem) this.itemManager.backgroundItem;
                                // Example: downs at 1000 ms and 1150 ms, with the earlier point
                                // inside the newly hit item, give 150 < 200. That is a double tap,
                                // and it also cancels the pending single-tap notification.
                                if (System.currentTimeMillis() - this.lastClickTime < 200L && this.clickedItem.containsPoint(this.lastTouch.x, this.lastTouch.y)) {
                                    this.removeCallbacks(this.notifySelectionTask);
                                    if (!this.suppressDoubleTap) {
                                        this.listener.onDoubleTap(this.clickedItem);
                                    }
                                } else if (this.downItem == this.clickedItem && grid == currentGrid
                                        && System.currentTimeMillis() - this.lastClickTime >= 200L) {
                                    this.longPressed = true;
                                }

                                // The press and click times and the down point are recorded only
                                // when an item was hit, for the 200 ms move gate, double-tap
                                // timing and the drag anchor.
                                this.pressStartTime = System.currentTimeMillis();
                                this.lastClickTime = System.currentTimeMillis();
                                this.lastTouch.set(event.getX(), event.getY());
                            } else {
                                this.clickedItem = null;
                                this.dragState = 0;
                            }
                        } else if (this.downItem != null && this.downItem.containsPoint(event.getX(), event.getY())) {
                            this.lastTouch.set(event.getX(), event.getY());
                            this.dragState = 1;
                        } else {
                            this.dragState = 0;
                        }

                        if (this.listener != null) {
                            // Reports the selection before the down and the item hit by it, which
                            // is null on a miss.
                            this.listener.onSelectionChanged(this.downItem, this.clickedItem);
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        if (this.itemManager.getSelectedItem() instanceof EffectTextItem) {
                            ((EffectTextItem) this.itemManager.getSelectedItem()).setPressed(false);
                        }

                        this.pivotPoint = null;
                        this.pressStartTime = 0L;
                        // If no processed move set bit 1, actionFlags is now exactly 1, which
                        // means a tap without a drag.
                        this.actionFlags |= 1;
                        if (this.longPressed) {
                            BaseItem selected = this.itemManager.getSelectedItem();
                            this.listener.onLongPressEnd(selected);
                        } else if (this.actionFlags == 1 && this.itemManager.backgroundItem != null) {
                            this.removeCallbacks(this.notifySelectionTask);
                            this.postDelayed(this.notifySelectionTask, 200L);
                        }

                        this.longPressed = false;
                        this.gridVisible = false;
                        // Clears the edge snap state and the grid, and tells the callback that
                        // both axes are free again.
                        this.snapHelper.reset();
                        this.notifyEditChanged(true, true);
                        // Only a tap without a drag passes the selection to moveToTop.
                        if (this.actionFlags == 1) {
                            this.itemManager.moveToTop(this.itemManager.getSelectedItem());
                        }

                        this.actionFlags = 0;
                        this.isMultiTouch = false;
                        GridImageItem imageItem = ItemUtils.getImageItem();
                        // An image scaled below 0.1 posts a PostRotateRunnable with the listener's
                        // snap threshold; handled then becomes true.
                        if (ItemUtils.isImageItem(imageItem) && imageItem.getScale() < 0.1F) {
                            imageItem.getBounds();
                            if (this.listener != null) {
                                view.post(new PostRotateRunnable(this, imageItem, this.listener.getSnapThreshold()));
                                handled = true;
                            }
                        }

                        this.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE:
                        // Every move marks the image as changed, even within the slop.
                        ItemUtils.setImageChanged(true);
                        // Move processing uses the moved flag left by earlier events, and the slop
                        // check at the end of this case runs afterward. So the move that first
                        // crosses the slop is not itself processed.
                        if (this.moved) {
                            this.actionFlags |= 2;
                            if (ItemUtils.hasSelectedItem()) {
                                // Moves only act more than 200 ms after the press. Acting also
                                // cancels the pending long press.
                                if (System.currentTimeMillis() - this.pressStartTime > 200L) {
                                    this.longPressed = false;
                                    BaseItem selected = this.itemManager.getSelectedItem();
                                    this.downPoint.set(event.getX() - selected.getCenter().x, selected.getCenter().y - event.getY());
                                    // Once two pointers are seen, isMultiTouch stays set until up,
                                    // which turns off both rotate and drag for the rest of the
                                    // gesture.
                                    if (MotionEventCompat.getPointerCount(event) == 2) {
                                        this.isMultiTouch = true;
                                    }

                                    // The rotate, scale and drag branches apply only to items that
                                    // pass isPhotoItemCheck and are not a GridImageItem.
                                    if (!(selected instanceof GridImageItem) && ItemUtils.isPhotoItemCheck(selected)) {
                                        PointF activePoint = selected.getCenter();
                                        // A rotate-handle drag with a single pointer rotates and
                                        // scales the selection around its center.
                                        if (this.pivotPoint != null && !this.isMultiTouch) {
                                            this.currentAngle = AngleUtils.angleOf(new PointF((int) event.getX(), (int) event.getY()), activePoint);
                                            float angleDelta = this.lastAngle - this.currentAngle;
                                            // Unwrap jumps across the 0/360 degree boundary.
                                            if (Math.abs(angleDelta) > 300.0F) {
                                                // Example: lastAngle 350 and currentAngle 10 give a
                                                // delta of 340. That becomes -(340 / 340) * (360 -
                                                // 340) = -20, a 20-degree step across the boundary
                                                // instead of 340.
                                                angleDelta = -angleDelta / Math.abs(angleDelta) * (360.0F - Math.abs(angleDelta));
                                            }

                                            BaseItem item = this.itemManager.getSelectedItem();
                                            if (item != null) {
                                                // Text rotates by the raw delta with no grid. Other
                                                // items get the negated delta through angleSnapper,
                                                // and the grid shows while the snapper reports a
                                                // snap.
                                                if (ItemUtils.isTextItem(item)) {
                                                    this.gridVisible = false;
                                                } else {
                                                    angleDelta = this.angleSnapper.snap(item, -angleDelta);
                                                    this.gridVisible = this.angleSnapper.isSnapped();
                                                }

                                                item.setRotation(angleDelta);
                                                item.rotate(angleDelta, item.getCenterX(), item.getCenterY());
                                            }

                                            selected.refreshMatrix();
                                            this.lastAngle = this.currentAngle;
                                            // The item is scaled by the ratio of the new distance
                                            // to the old one. For example, a span of 120 after 100
                                            // scales by 1.2. Shrinking only happens while both
                                            // width and height are at least 10.
                                            float span = AngleUtils.distance(event.getX(), event.getY(), activePoint.x, activePoint.y);
                                            if (this.lastSpan != 0.0F) {
                                                if (span / this.lastSpan > 1.0F) {
                                                    selected.scaleAt(span / this.lastSpan, activePoint.x, activePoint.y);
                                                } else if (selected.getWidth() >= 10 && selected.getHeight() >= 10) {
                                                    selected.scaleAt(span / this.lastSpan, activePoint.x, activePoint.y);
                                                }
                                            }

                                            this.lastSpan = span;
                                            this.invalidate();
                                        } else if (this.dragState == 1) {
                                            if (!this.isMultiTouch) {
                                                if (this.lastTouch != null) {
                                                    float dx = event.getX() - this.lastTouch.x;
                                                    float dy = event.getY() - this.lastTouch.y;
                                                    BaseTimedGraphicItem timedItem = (BaseTimedGraphicItem) selected;
                                                    if (ItemUtils.isTextItem(timedItem)) {
                                                        timedItem.translate(dx, dy);
                                                        this.notifyEditChanged(true, true);
                                                    } else {
                                                        PointF delta = this.snapHelper.snapOffset(dx, dy, timedItem.getRect(), timedItem.getBounds());
                                                        timedItem.translate(delta.x, delta.y);
                                                        this.notifyEditChanged(this.snapHelper.isAllowMoveX(), this.snapHelper.isAllowMoveY());
                                                    }

                                                    this.lastTouch.set(event.getX(), event.getY());
                                                }

                                                this.invalidate();
                                            }
                                        } else {
                                            this.invalidate();
                                        }
                                    }
                                }

                                // Set whenever a selection exists past the slop and gate checks,
                                // so this event also reaches the detector.
                                handled = true;
                            }
                        }

                        // The slop is a 20-pixel square around the down point, checked on each
                        // axis separately.
                        if (Math.abs(this.downX - evX) <= 20 && Math.abs(this.downY - evY) <= 20) {
                            break;
                        }

                        this.moved = true;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // A second pointer keeps scrolling active only if the listener allows
                        // scaling.
                        this.touchActive = this.listener != null && this.listener.isScaleAllowed();
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        this.touchActive = false;
                        // After a pointer lifts, scrolling stays off for 500 ms before
                        // restoreTouchTask turns it back on.
                        this.postDelayed(this.restoreTouchTask, 500L);
                        break;
                    default:
                        break;
                }

                // The event goes to the detector first, then through the locked-interaction check.
                // That result replaces the return value only when nothing is selected.
                boolean detected = this.filterTouchResult(event, this.forwardToDetector(event, handled));
                if (this.itemManager.getSelectedItem() == null) {
                    result = detected;
                }
            }
        } else {
            // When touch is disabled, the default View handling decides the result.
            result = super.onTouchEvent(event);
        }

        return result;
    }

    /**
     * While interaction is locked and neither a drag nor a rotate-handle drag is running, the
     * event is also passed to the detector. The result is true if the incoming flag was true or
     * the detector consumed the event.
     */
    private boolean filterTouchResult(MotionEvent event, boolean xchanged) {
        if (this.interactionLocked && this.dragState != 1 && this.pivotPoint == null && this.gestureDetector != null) {
            if (this.gestureDetector.onTouchEvent(event)) {
                xchanged = true;
            }
        }

        return xchanged;
    }

    /**
     * Feeds the detector when there is a selection, gestures are not ignored and a detector
     * exists. It then returns true whatever the detector returns.
     */
    private boolean forwardToDetector(MotionEvent event, boolean xchanged) {
        boolean canForward;
        if ((this.itemManager.getSelectedItem() != null) && !this.ignoreGestures && this.gestureDetector != null) {
            canForward = true;
        } else {
            canForward = false;
        }

        if (canForward) {
            this.gestureDetector.onTouchEvent(event);
            xchanged = true;
        }

        return xchanged;
    }

    // Selects the topmost item under the given point.
    private boolean findItemAt(float x, float y) {
        // The previous selection is cleared first, so a miss leaves nothing selected.
        if (ItemUtils.hasSelectedItem()) {
            BaseItem previous = this.itemManager.getSelectedItem();
            previous.selected = false;
            this.itemManager.selectedIndex = -1;
        }

        // Items are searched from last to first, which is the reverse of drawing order, so the
        // topmost hit wins. Items that are neither timed nor ImageItem only need to contain the
        // point. All others must also be active at playbackTime, visible, selectable, not blocked
        // by the sticker lock, and, for text, not selection-locked.
        for (int index = this.itemManager.items.size() - 1; index >= 0; --index) {
            BaseItem item = this.itemManager.items.get(index);
            if ((!(item instanceof BaseTimedGraphicItem) && !(item instanceof ImageItem)
                    || item.isActiveAt(this.playbackTime) && item.isVisible() && item.isSelectable()
                    && (!this.lockStickers || !(item instanceof BaseTimedGraphicItem))
                    && (!(item instanceof EffectTextItem) || !((EffectTextItem) item).isSelectionLocked()))
                    && item.containsPoint(x, y)) {
                this.itemManager.selectedIndex = index;
                item.selected = true;
                return true;
            }
        }

        return false;
    }

    @Override
    public final void onScroll(MotionEvent event, float distX, float distY) {
        BaseItem selected = this.itemManager.getSelectedItem();
        // Scrolling needs a selection, gestures not ignored, and touchActive, which is off for 500
        // ms after a pointer lifts.
        if (selected != null && !this.ignoreGestures && this.touchActive) {
            GridImageItem image = selected instanceof GridImageItem ? (GridImageItem) selected : null;
            // While text is being edited, a multi-pointer scroll pans the background grid image
            // instead of the text.
            if (event.getPointerCount() != 1 && selected instanceof EffectTextItem && ((EffectTextItem) selected).isEditing()) {
                image = (GridImageItem) this.itemManager.backgroundItem;
            }

            // A one-finger scroll in light mode moves only the light effect.
            if (event.getPointerCount() == 1 && LightFxHandler.isLightMode()) {
                this.lightFxHandler.onMove(distX, distY);
                ItemUtils.setImageChanged(true);
                this.invalidate();
            } else if (image != null) {
                // The image only pans when a snap callback is set. While the callback reports
                // locked, the offset first goes through the edge snapper.
                if (this.editCallback != null) {
                    boolean locked = this.editCallback.isLocked();
                    // The snapped offset is computed from the image's grid layout bounds and its
                    // own bounds. It replaces the raw distances only while the callback reports
                    // locked.
                    PointF snapped = this.snapHelper.snapOffset(distX, distY, image.getGridLayout().getBounds(), image.getBounds());
                    if (locked) {
                        distX = snapped.x;
                    }

                    if (locked) {
                        distY = snapped.y;
                    }

                    // The light handler gets the offset first; the image moves only if the handler
                    // does not take it. Text items shift by the same amount, so they stay aligned
                    // with the image.
                    if (!this.lightFxHandler.onMove(distX, distY)) {
                        image.translate(distX, distY);
                    }

                    ItemTouchHandler.moveTextItems(distX, distY);
                    // Each axis is reported as moving freely when not locked, or otherwise as the
                    // snapper allows.
                    this.notifyEditChanged(!locked || this.snapHelper.isAllowMoveX(), !locked || this.snapHelper.isAllowMoveY());
                }

                ItemUtils.setImageChanged(true);
                this.invalidate();
            }
        }
    }

    @Override
    public final void onScale(MotionEvent event, float scaleFactor, float x, float y) {
        if (ItemUtils.hasSelectedItem()) {
            BaseItem item = ItemUtils.getSelectedItem();
            // The local item still holds the text, so the rest of this call scales the text, and
            // the new image selection takes effect from later events onward.
            if (ItemUtils.isTextItem(item) && !((EffectTextItem) item).isEditing()) {
                // A pointer on the image but outside the text moves the selection to the image.
                for (int i = 0; i < event.getPointerCount(); i++) {
                    float eventX = event.getX(i);
                    float eventY = event.getY(i);
                    GridImageItem imageItem = ItemUtils.getImageItem();
                    if (!item.containsPoint(eventX, eventY) && imageItem.containsPoint(eventX, eventY)) {
                        ((EffectTextItem) item).setPressed(false);
                        ItemUtils.setSelectedItem(imageItem);
                    }
                }
            }

            if (!(item instanceof GridImageItem) && !ItemUtils.isLightFxItem(item)
                    && (!ItemUtils.isTextItem(item) || !((EffectTextItem) item).isEditing())) {
                // Emoji and text grow only while their scale is below the cap, but they can always
                // shrink. For example, scale 4.9 with factor 1.1 reaches 5.39, and further growth
                // is then refused.
                if ((item instanceof EmojiItem || item instanceof EffectTextItem)
                        && (item.getScale() < Math.max(this.minScale, 5.0F) || scaleFactor < 1.0F)) {
                    // setScale tracks the cumulative factor, while scaleAt transforms the item
                    // about the pinch focus.
                    item.setScale(item.getScale() * scaleFactor);
                    item.scaleAt(scaleFactor, x, y);
                    item.setDirty(true);
                    ViewCompat.postInvalidateOnAnimation(this);
                }
            } else {
                // Reached for a grid image, a light-effect item or text being edited: the
                // background image is scaled instead, under the same cap.
                BaseItem image = ItemUtils.getImageItem();
                if (!this.ignoreGestures && !this.interactionLocked && image != null
                        && (ItemUtils.getImageScale() < Math.max(this.minScale, 5.0F) || scaleFactor < 1.0F)) {
                    // Every text item is scaled by the same factor about the same focus, in both
                    // its adjust matrix and its geometry, so it stays attached to the image.
                    for (BaseItem listItem : ItemUtils.getItemList()) {
                        if (ItemUtils.isTextItem(listItem)) {
                            EffectTextItem textItem = (EffectTextItem) listItem;
                            textItem.getAdjustMatrix().postScale(scaleFactor, scaleFactor, x, y);
                            textItem.scale(scaleFactor, scaleFactor, x, y);
                        }
                    }

                    // The light handler can take the scale; the image scales only when the handler
                    // does not.
                    if (!this.lightFxHandler.onScale(scaleFactor, x, y)) {
                        image.setScale(image.getScale() * scaleFactor);
                        image.scaleAt(scaleFactor, x, y);
                    }

                    if (this.listener != null && this.listener.isAlignAllowed()) {
                        // After scaling, an alignment offset from alignHelper is applied to the
                        // light effect or the image, and to all text items.
                        float[] offset = this.alignHelper.computeOffset(image);
                        if (!this.lightFxHandler.onMove(offset[0], offset[1])) {
                            image.translate(offset[0], offset[1]);
                        }

                        ItemTouchHandler.moveTextItems(offset[0], offset[1]);
                    }

                    image.setDirty(true);
                    ViewCompat.postInvalidateOnAnimation(this);
                }
            }
        }
    }

    public final LightFxHandler getLightFxHandler() {
        return this.lightFxHandler;
    }

    /**
     * groupMode changes ACTION_DOWN so that it keeps the current selection instead of hit testing.
     */
    public final boolean getGroupMode() {
        return this.groupMode;
    }

    /**
     * Stickers and other timed items can be picked only while the view is active.
     */
    public final void setActive(boolean active) {
        this.lockStickers = !active;
    }

    /**
     * When true, pinch scaling of the image is blocked and filterTouchResult also feeds events to
     * the detector.
     */
    public final void setInteractionLocked(boolean locked) {
        this.interactionLocked = locked;
    }

    /**
     * The item hit by the last item-hitting down, or null after a down that missed in normal mode.
     */
    public final BaseItem getClickedItem() {
        return this.clickedItem;
    }

    /**
     * Callbacks the view fires from onTouch and onScroll, plus queries it makes during gestures.
     * isTouchEnabled is asked on every event, isScaleAllowed when a second pointer goes down,
     * isAlignAllowed after each image scale, and getSnapThreshold on up for a tiny image.
     */
    public interface ItemListener {
        void onDeleteClick(BaseItem item);

        void onEditClick();

        void onDoubleTap(BaseItem item);

        void onItemTapped(BaseItem downItem, BaseItem clickedItem);

        void onLongPressEnd(BaseItem item);

        float getSnapThreshold();

        boolean isTouchEnabled();

        boolean isScaleAllowed();

        boolean isAlignAllowed();

        void onRotateStart(BaseItem item);

        void onSelectionChanged(BaseItem downItem, BaseItem clickedItem);

        void onMirrorClick(BaseItem item);
    }

    /**
     * Scale listener passed to the detector factory. It acts only while a LightFxItem is selected,
     * passing the scale factor to the light handler's onRotate. It always returns true.
     */
    private final class ScaleListener extends ScaleEvent.ScaleGestureListener {
        @Override
        public final boolean onScale(ScaleEvent detector) {
            float scaleFactor = detector.getScaleFactor();
            if (ItemView.this.itemManager.getSelectedItem() instanceof LightFxItem) {
                ItemView.this.lightFxHandler.onRotate(scaleFactor);
                ItemView.this.invalidate();
            }

            return true;
        }

        private ScaleListener() {
        }
    }
}
