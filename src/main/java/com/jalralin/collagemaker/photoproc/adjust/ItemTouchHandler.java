/*
 * Turns touch events on the selected text item into corner or edge handle drags, freehand strokes
 * and double taps. On ACTION_DOWN, handleTouch checks the item's handle rectangles and stores the
 * result in dragMode. The MultiTouchDetector then calls onScroll during later moves, and onScroll
 * rewrites the item's eight-float corners array for that mode and reports the change through
 * onCornersChanged. In draw mode, the down, move and up events start, extend and finish a stroke
 * instead. dragMode and isPinching persist between events, so a drag only works when its down
 * event went through handleTouch first.
 */
package com.jalralin.collagemaker.photoproc.adjust;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.jalralin.baseutils.geometry.LineSegment;
import com.jalralin.baseutils.utils.AngleUtils;
import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.photoproc.gesture.GestureListener;
import com.jalralin.collagemaker.photoproc.gesture.MultiTouchDetector;
import com.jalralin.collagemaker.photoproc.graphicsitems.BaseItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.EffectTextItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemView;

/**
 * The constructor is private, so instances come only from create. Each instance keeps per-gesture
 * state in its fields between calls to handleTouch and onScroll.
 */
public final class ItemTouchHandler implements GestureListener
{
    // -1: none, 1/2/4/8: edge handles, 16: drawing, 32/64/128/256: corner handles
    private int dragMode;
    /**
     * Recomputed on every non-drawing ACTION_DOWN from corner (2,3) toward corner (0,1) via
     * AngleUtils.pointAngle, then negated and reduced with % 180.
     */
    private float rotationAngle;
    private Context context;
    private ItemView itemView;
    /**
     * 10dp converted to pixels with the application context, fixed when the handler is built.
     */
    private float touchSlop = DimensionUtils.dpToPx(CollageMakerApplication.getAppContext(), 10.0F);
    /**
     * Receives each single-pointer event from handleTouch and reports movement back through this
     * class's GestureListener methods, which is how onScroll is reached.
     */
    private MultiTouchDetector touchDetector;
    /**
     * Used here only for double-tap detection.
     */
    private GestureDetectorCompat gestureDetector;
    /**
     * Replaced on every handleTouch call, so a double tap goes to the listener passed with the
     * most recent event.
     */
    private ItemView.ItemListener doubleTapListener;
    /**
     * Makes a stroke close only once per multi-touch gesture. It is set when a second finger lands
     * during a stroke and cleared by the next single-pointer event.
     */
    private boolean isPinching;

    private ItemTouchHandler(Context context, ItemView itemView)
    {
        // No handle or stroke is active until an ACTION_DOWN selects one.
        dragMode = -1;
        this.context = context;
        this.itemView = itemView;
        touchDetector = new MultiTouchDetector(context);
        touchDetector.init();
        touchDetector.setGestureListener(this);
        GestureDetector.SimpleOnGestureListener gestureListener =
            new GestureDetector.SimpleOnGestureListener()
            {
                @Override
                public boolean onDoubleTap(MotionEvent e)
                {
                    // In group mode a double tap is swallowed: the callback still returns true but
                    // forwards nothing. The item passed on is the ItemView's clicked item, not
                    // ItemUtils' selected item used elsewhere in this class.
                    if (!itemView.getGroupMode() && doubleTapListener != null)
                    {
                        doubleTapListener.onDoubleTap(itemView.getClickedItem());
                    }

                    return true;
                }
            };
        gestureDetector = new GestureDetectorCompat(context, gestureListener);
    }

    /**
     * Factory for the private constructor; the new handler starts with no active drag.
     */
    public static ItemTouchHandler create(Context context, ItemView itemView)
    {
        return new ItemTouchHandler(context, itemView);
    }

    /**
     * Shifts every text item in the shared item list by the same offset. Each item's position and
     * its adjust matrix both move, so the two stay in step. Non-text items are left alone, and no
     * handler state is used.
     */
    public static void moveTextItems(float dx, float dy)
    {
        for (BaseItem baseItem : ItemUtils.getItemList())
        {
            if (ItemUtils.isTextItem(baseItem))
            {
                EffectTextItem item = (EffectTextItem)baseItem;
                item.translate(dx, dy);
                item.getAdjustMatrix().postTranslate(dx, dy);
            }
        }
    }

    /**
     * Returns true only when the event starts, continues or ends a handle drag or stroke. It
     * returns false when the selected item is not a text item, for multi-pointer events, and for
     * downs or moves that hit no handle.
     */
    public final boolean handleTouch(final MotionEvent event,
                                     ItemView.ItemListener listener)
    {
        int action;
        boolean handled = false;
        // Stored before anything else, so the double-tap callback, which fires inside
        // gestureDetector.onTouchEvent below, sees this call's listener.
        doubleTapListener = listener;
        // Only the currently selected item is considered. If it is not a text item, the event is
        // ignored apart from storing the listener.
        BaseItem baseItem = ItemUtils.getSelectedItem();

        if (ItemUtils.isTextItem(baseItem))
        {
            // With two or more fingers down, the event is returned unhandled and neither detector
            // is fed. If a stroke is in progress, it is closed once at the first pointer's
            // position so the pinch does not extend the drawing. dragMode is not changed here.
            if (event.getPointerCount() > 1)
            {
                if (dragMode == 16 && !isPinching && itemView != null)
                {
                    isPinching = true;
                    ((EffectTextItem)baseItem).finishDraw(new PointF(event.getX(),
                                                                     event.getY()));
                    ViewCompat.postInvalidateOnAnimation(itemView);
                }

                return false;
            }
            else
            {
                // Any single-pointer event re-arms the stroke close for the next multi-touch.
                isPinching = false;
            }

            // The masked action drops the pointer index, so pointer-down and pointer-up variants
            // fall to the default branch.
            action = MotionEventCompat.getActionMasked(event);
            EffectTextItem item = (EffectTextItem)baseItem;
            // The detectors are fed before the switch, so any onScroll callback this event raises
            // runs with the dragMode left by earlier events.
            touchDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
            // The edge rectangles fetched on ACTION_DOWN are tCR (left), tBR (top), tLR (right)
            // and tRR (bottom). The corner rectangles are hCR (top-left), hBR (top-right), hLR
            // (bottom-right) and hRR (bottom-left). They are filled only on ACTION_DOWN.
            RectF tCR = null;
            RectF tBR = null;
            RectF tLR = null;
            RectF tRR = null;
            RectF hCR = null;
            RectF hBR = null;
            RectF hLR = null;
            RectF hRR = null;
            float x;
            float y;

            switch (action)
            {

                case MotionEvent.ACTION_DOWN:

                    // A down on an item without a bitmap leaves dragMode unchanged and is not
                    // reported as handled.
                    if (event != null && item != null && item.getBitmap() != null)
                    {
                        x = event.getX();
                        y = event.getY();

                        // Draw mode takes priority over every handle. The stroke starts, its first
                        // point is drawn at the touch position, and no hit-testing is done.
                        if (item.isDrawMode())
                        {
                            dragMode = 16;
                            item.startDraw(x, y);
                            item.drawTo(new PointF(x, y));
                            handled = true;
                            break;
                        }

                        PointF tempDrawStartPoint,
                               tempDrawEndPoint,
                               rotate1stPoint,
                               rotate2ndPoint;
                        // corners holds four x,y pairs, as the corner handles in onScroll use
                        // them: 0-1 top-left, 2-3 top-right, 4-5 bottom-right and 6-7 bottom-left.
                        tempDrawStartPoint = new PointF(item.corners[2],
                                                        item.corners[3]);
                        tempDrawEndPoint = new PointF(item.corners[0],
                                                      item.corners[1]);
                        rotationAngle = AngleUtils.pointAngle(tempDrawStartPoint,
                                                              tempDrawEndPoint);
                        // Java's % keeps the sign of the left operand, so a pointAngle of 200
                        // becomes -200 % 180 = -20. Results lie strictly between -180 and 180.
                        rotationAngle = -rotationAngle % 180;
                        tCR = item.getLeftEdgeRect();
                        tBR = item.getTopEdgeRect();
                        tLR = item.getRightEdgeRect();
                        tRR = item.getBottomEdgeRect();
                        hCR = item.getTopLeftRect();
                        hBR = item.getTopRightRect();
                        hLR = item.getBottomRightRect();
                        hRR = item.getBottomLeftRect();

                        // In corner mode only the four corner rectangles are tested. Edge
                        // rectangles are tested only outside corner mode and while the edges are
                        // not locked. The first rectangle that contains the point wins, so where
                        // handles overlap, the order of the checks decides the mode.
                        if (item.isCornerMode())
                        {
                            if (hCR.contains(x, y))
                            {
                                dragMode = 32;
                                handled = true;
                                break;
                            }

                            if (hBR.contains(x, y))
                            {
                                dragMode = 64;
                                handled = true;
                                break;
                            }

                            if (hLR.contains(x, y))
                            {
                                dragMode = 128;
                                handled = true;
                                break;
                            }

                            // This last check needs no break of its own, because control reaches
                            // the break after the outer if either way.
                            if (hRR.contains(x, y))
                            {
                                dragMode = 256;
                                handled = true;
                            }
                        }
                        else if (!item.isEdgeLocked())
                        {
                            // Edge order is left (1), then top (2), right (4) and bottom (8); a
                            // down inside none of them leaves dragMode as it was.
                            if (tCR.contains(x, y))
                            {
                                dragMode = 1;
                                handled = true;
                                break;
                            }

                            if (tBR.contains(x, y))
                            {
                                dragMode = 2;
                                handled = true;
                                break;
                            }

                            if (tLR.contains(x, y))
                            {
                                dragMode = 4;
                                handled = true;
                                break;
                            }

                            if (tRR.contains(x, y))
                            {
                                dragMode = 8;
                                handled = true;
                                break;
                            }
                        }
                    }

                    break;

                // Only an active drag or stroke makes ACTION_UP report handled. A stroke is closed
                // at the lift point before the mode is cleared.
                case MotionEvent.ACTION_UP:

                    if (dragMode != -1)
                    {
                        if (dragMode == 16)
                        {
                            x = event.getX();
                            y = event.getY();
                            item.finishDraw(new PointF(x, y));
                        }

                        dragMode = -1;
                        handled = true;
                    }

                    break;

                // Handle drags do no work here beyond claiming the event, because their geometry
                // changes in onScroll, reached through touchDetector above. Only a stroke is
                // extended directly.
                case MotionEvent.ACTION_MOVE:

                    if (dragMode == -1)
                    {
                        break;
                    }

                    if (dragMode == 16)
                    {
                        x = event.getX();
                        y = event.getY();
                        item.drawTo(new PointF(x, y));
                    }

                    handled = true;
                    break;

                default:

                    break;
            }

            // Every text-item event that reaches this point schedules a redraw, whether or not it
            // was handled.
            if (itemView != null)
            {
                ViewCompat.postInvalidateOnAnimation(itemView);
            }
        }

        return handled;
    }

    /**
     * Left empty because the drag mode is already chosen in handleTouch on ACTION_DOWN.
     */
    @Override
    public final void onScrollStart(MotionEvent ev, float distanceX, float distanceY, float rotate)
    {
    }
    /**
     * Places handles from the event's absolute position, not from the distance arguments. The
     * distances only gate which update runs: modes 1, 4, 32 and 128 need a nonzero distanceX, and
     * modes 2, 8, 64 and 256 need a nonzero distanceY. For example, a move with distanceX of 0
     * leaves a left-edge drag where it was.
     */
    @Override
    public final void onScroll(MotionEvent ev, float distanceX, float distanceY)
    {
        float x = ev.getX();
        float y = ev.getY();
        BaseItem baseItem = ItemUtils.getSelectedItem();

        // Does nothing unless the selected item is a text item, so a selection change mid-gesture
        // stops the drag.
        if (ItemUtils.isTextItem(baseItem))
        {
            EffectTextItem item = (EffectTextItem)baseItem;

            // Corner mode drops the dragged corner directly under the finger, so the four corners
            // can form any quadrilateral. onCornersChanged then reports the new corners to the
            // item.
            if (item.isCornerMode())
            {
                if (dragMode == 32 &&
                    distanceX != 0)
                {
                    item.corners[0] = x;
                    item.corners[1] = y;
                }

                if (dragMode == 64 &&
                    distanceY != 0)
                {
                    item.corners[2] = x;
                    item.corners[3] = y;
                }

                if (dragMode == 128 &&
                    distanceX != 0)
                {
                    item.corners[4] = x;
                    item.corners[5] = y;
                }

                if (dragMode == 256 &&
                    distanceY != 0)
                {
                    item.corners[6] = x;
                    item.corners[7] = y;
                }

                // Runs for any active mode, including a stroke, not only for a corner drag.
                if (dragMode != -1)
                {
                    item.onCornersChanged();
                }
            }
            else
            {
                // Left-edge drag: the edge made of corners 0-1 and 6-7 moves as a whole. It moves
                // along the axis from its midpoint M to the right edge's midpoint N, by the length
                // of the finger's offset from M projected onto that axis, so the edge keeps its
                // length and direction.
                if (dragMode == 1 &&
                    distanceX != 0)
                {
                    PointF mTempLeftPoint,
                           mTempRightPoint,
                           startPointS,
                           endPointS;
                    double angle,
                           distancePtSub,
                           offsetDist,
                           distanceOfFixedAndInitialEndPt;
                    LineSegment line1,
                                line2;
                    float startAngle,
                          endAngle;
                    mTempLeftPoint = new PointF(item.corners[0],
                                                item.corners[1]);
                    mTempRightPoint = new PointF(item.corners[6],
                                                 item.corners[7]);
                    distancePtSub = AngleUtils.distanceToLine(mTempLeftPoint,
                                                             mTempRightPoint,
                                                             new PointF(x, y));
                    mTempLeftPoint = new PointF(item.corners[2],
                                                item.corners[3]);
                    mTempRightPoint = new PointF(item.corners[4],
                                                 item.corners[5]);
                    angle = AngleUtils.distanceToLine(mTempLeftPoint,
                                                     mTempRightPoint,
                                                     new PointF(x, y));
                    startAngle = AngleUtils.lineAngle(item.corners[0],
                                                      item.corners[1],
                                                      item.corners[2],
                                                      item.corners[3]);
                    // line1 is the axis from M to N, whose direction sets where the edge moves.
                    // line2 is the edge itself, which gets shifted.
                    startPointS = new PointF((item.corners[0] + item.corners[6]) / 2,
                                             (item.corners[1] + item.corners[7]) / 2);
                    endPointS = new PointF((item.corners[2] + item.corners[4]) / 2,
                                           (item.corners[3] + item.corners[5]) / 2);
                    line1 = new LineSegment(startPointS, endPointS);
                    startPointS = new PointF(item.corners[0],
                                             item.corners[1]);
                    endPointS = new PointF(item.corners[6],
                                           item.corners[7]);
                    line2 = new LineSegment(startPointS, endPointS);
                    // Angle between the axis and the line from M to the finger; the /180*PI
                    // conversion below treats it as degrees.
                    endAngle = AngleUtils.angleBetweenLines(new PointF((item.corners[0] + item.corners[6]) / 2,
                                                                       (item.corners[1] + item.corners[7]) / 2),
                                                            new PointF((item.corners[2] + item.corners[4]) / 2,
                                                                       (item.corners[3] + item.corners[5]) / 2),
                                                            new PointF((item.corners[0] + item.corners[6]) / 2,
                                                                       (item.corners[1] + item.corners[7]) / 2),
                                                            new PointF(x, y)
                                                            );
                    distanceOfFixedAndInitialEndPt = AngleUtils.distance((item.corners[0] + item.corners[6]) / 2,
                                                                        (item.corners[1] + item.corners[7]) / 2,
                                                                        x,
                                                                        y);
                    // Projection of M-to-finger onto the axis. Example: corners (0,0), (100,0),
                    // (100,50), (0,50) give M=(0,25) and N=(100,25). A finger at (20,40) is 25
                    // from M at an angle whose cosine is 0.8, so the offset is 20 and the edge
                    // moves to x=20. A finger behind M gives a negative cosine and moves the edge
                    // outward.
                    distancePtSub = distanceOfFixedAndInitialEndPt *
                                    Math.cos((endAngle / 180) * Math.PI);
                    offsetDist = distancePtSub;
                    PointF temPtS;
                    // angleOf is passed straight to Math.cos and Math.sin, so it is used as
                    // radians. The offset vector points from M toward N, scaled by the signed
                    // projection.
                    double temAngle = AngleUtils.angleOf(line1);
                    temPtS = new PointF((float)(offsetDist * Math.cos(temAngle)),
                                        (float)(offsetDist * Math.sin(temAngle)));
                    // Only the dragged edge's two corners are rewritten; the opposite edge stays
                    // fixed.
                    line2.offset(temPtS.x, temPtS.y);
                    item.corners[0] = line2.getStart().x;
                    item.corners[1] = line2.getStart().y;
                    item.corners[6] = line2.getEnd().x;
                    item.corners[7] = line2.getEnd().y;
                }

                // Top-edge drag: the same projection as the left edge. Here corners 0-1 and 2-3
                // move, and the axis runs from the top edge's midpoint toward the bottom edge's
                // midpoint (corners 4-7).
                if (dragMode == 2 &&
                    distanceY != 0)
                {
                    PointF mTempLeftPoint,
                           mTempRightPoint,
                           startPointS,
                           endPointS;
                    double angle,
                           distancePtSub,
                           offsetDist,
                           distanceOfFixedAndInitialEndPt;
                    LineSegment line1,
                                line2;
                    float startAngle,
                          endAngle;
                    mTempLeftPoint = new PointF(item.corners[0],
                                                item.corners[1]);
                    mTempRightPoint = new PointF(item.corners[2],
                                                 item.corners[3]);
                    distancePtSub = AngleUtils.distanceToLine(mTempLeftPoint,
                                                             mTempRightPoint,
                                                             new PointF(x, y));
                    mTempLeftPoint = new PointF(item.corners[6],
                                                item.corners[7]);
                    mTempRightPoint = new PointF(item.corners[4],
                                                 item.corners[5]);
                    angle = AngleUtils.distanceToLine(mTempLeftPoint,
                                                     mTempRightPoint,
                                                     new PointF(x, y));
                    startAngle = AngleUtils.lineAngle(item.corners[0],
                                                      item.corners[1],
                                                      item.corners[6],
                                                      item.corners[7]);
                    startPointS = new PointF((item.corners[0] + item.corners[2]) / 2,
                                             (item.corners[1] + item.corners[3]) / 2);
                    endPointS = new PointF((item.corners[4] + item.corners[6]) / 2,
                                           (item.corners[5] + item.corners[7]) / 2);
                    line1 = new LineSegment(startPointS, endPointS);
                    startPointS = new PointF(item.corners[0],
                                             item.corners[1]);
                    endPointS = new PointF(item.corners[2],
                                           item.corners[3]);
                    line2 = new LineSegment(startPointS, endPointS);
                    endAngle = AngleUtils.angleBetweenLines(new PointF((item.corners[0] + item.corners[2]) / 2,
                                                                       (item.corners[1] + item.corners[3]) / 2),
                                                            new PointF((item.corners[4] + item.corners[6]) / 2,
                                                                       (item.corners[5] + item.corners[7]) / 2),
                                                            new PointF((item.corners[0] + item.corners[2]) / 2,
                                                                       (item.corners[1] + item.corners[3]) / 2),
                                                            new PointF(x, y)
                                                            );
                    distanceOfFixedAndInitialEndPt = AngleUtils.distance((item.corners[0] + item.corners[2]) / 2,
                                                                        (item.corners[1] + item.corners[3]) / 2,
                                                                        x,
                                                                        y);
                    distancePtSub = distanceOfFixedAndInitialEndPt *
                                    Math.cos((endAngle / 180) * Math.PI);
                    offsetDist = distancePtSub;
                    PointF temPtS;
                    double temAngle = AngleUtils.angleOf(line1);
                    temPtS = new PointF((float)(offsetDist * Math.cos(temAngle)),
                                        (float)(offsetDist * Math.sin(temAngle)));
                    line2.offset(temPtS.x, temPtS.y);
                    item.corners[0] = line2.getStart().x;
                    item.corners[1] = line2.getStart().y;
                    item.corners[2] = line2.getEnd().x;
                    item.corners[3] = line2.getEnd().y;
                }

                // Right-edge drag: the axis runs from the right edge's midpoint (corners 2-5)
                // toward the left edge's. A finger beyond the right edge gives a negative offset
                // and pushes corners 2-5 outward.
                if (dragMode == 4 &&
                    distanceX != 0)
                {
                    PointF mTempLeftPoint,
                           mTempRightPoint,
                           startPointS,
                           endPointS;
                    double angle,
                           distancePtSub,
                           offsetDist,
                           distanceOfFixedAndInitialEndPt;
                    LineSegment line1,
                                line2;
                    float startAngle,
                          endAngle;
                    mTempLeftPoint = new PointF(item.corners[2],
                                                item.corners[3]);
                    mTempRightPoint = new PointF(item.corners[4],
                                                 item.corners[5]);
                    distancePtSub = AngleUtils.distanceToLine(mTempLeftPoint,
                                                             mTempRightPoint,
                                                             new PointF(x, y));
                    mTempLeftPoint = new PointF(item.corners[6],
                                                item.corners[7]);
                    mTempRightPoint = new PointF(item.corners[0],
                                                 item.corners[1]);
                    angle = AngleUtils.distanceToLine(mTempLeftPoint,
                                                     mTempRightPoint,
                                                     new PointF(x, y));
                    startAngle = AngleUtils.lineAngle(item.corners[0],
                                                      item.corners[1],
                                                      item.corners[2],
                                                      item.corners[3]);
                    startPointS = new PointF((item.corners[2] + item.corners[4]) / 2,
                                             (item.corners[3] + item.corners[5]) / 2);
                    endPointS = new PointF((item.corners[0] + item.corners[6]) / 2,
                                           (item.corners[1] + item.corners[7]) / 2);
                    line1 = new LineSegment(startPointS, endPointS);
                    startPointS = new PointF(item.corners[2],
                                             item.corners[3]);
                    endPointS = new PointF(item.corners[4],
                                           item.corners[5]);
                    line2 = new LineSegment(startPointS, endPointS);
                    endAngle = AngleUtils.angleBetweenLines(new PointF((item.corners[2] + item.corners[4]) / 2,
                                                                       (item.corners[3] + item.corners[5]) / 2),
                                                            new PointF((item.corners[0] + item.corners[6]) / 2,
                                                                       (item.corners[1] + item.corners[7]) / 2),
                                                            new PointF((item.corners[2] + item.corners[4]) / 2,
                                                                       (item.corners[3] + item.corners[5]) / 2),
                                                            new PointF(x, y)
                                                            );
                    distanceOfFixedAndInitialEndPt = AngleUtils.distance((item.corners[2] + item.corners[4]) / 2,
                                                                        (item.corners[3] + item.corners[5]) / 2,
                                                                        x,
                                                                        y);
                    distancePtSub = distanceOfFixedAndInitialEndPt *
                                    Math.cos((endAngle / 180) * Math.PI);
                    offsetDist = distancePtSub;
                    PointF temPtS;
                    double temAngle = AngleUtils.angleOf(line1);
                    temPtS = new PointF((float)(offsetDist * Math.cos(temAngle)),
                                        (float)(offsetDist * Math.sin(temAngle)));
                    line2.offset(temPtS.x, temPtS.y);
                    item.corners[2] = line2.getStart().x;
                    item.corners[3] = line2.getStart().y;
                    item.corners[4] = line2.getEnd().x;
                    item.corners[5] = line2.getEnd().y;
                }

                // Bottom-edge drag: corners 4-5 and 6-7 move along the axis from the bottom edge's
                // midpoint toward the top edge's midpoint.
                if (dragMode == 8 &&
                    distanceY != 0)
                {
                    PointF mTempLeftPoint,
                           mTempRightPoint,
                           startPointS,
                           endPointS;
                    double angle,
                           distancePtSub,
                           offsetDist,
                           distanceOfFixedAndInitialEndPt;
                    LineSegment line1,
                                line2;
                    float startAngle,
                          endAngle;
                    mTempLeftPoint = new PointF(item.corners[6],
                                                item.corners[7]);
                    mTempRightPoint = new PointF(item.corners[4],
                                                 item.corners[5]);
                    distancePtSub = AngleUtils.distanceToLine(mTempLeftPoint,
                                                             mTempRightPoint,
                                                             new PointF(x, y));
                    mTempLeftPoint = new PointF(item.corners[0],
                                                item.corners[1]);
                    mTempRightPoint = new PointF(item.corners[2],
                                                 item.corners[3]);
                    angle = AngleUtils.distanceToLine(mTempLeftPoint,
                                                     mTempRightPoint,
                                                     new PointF(x, y));
                    startAngle = AngleUtils.lineAngle(item.corners[0],
                                                      item.corners[1],
                                                      item.corners[6],
                                                      item.corners[7]);
                    startPointS = new PointF((item.corners[4] + item.corners[6]) / 2,
                                             (item.corners[5] + item.corners[7]) / 2);
                    endPointS = new PointF((item.corners[0] + item.corners[2]) / 2,
                                           (item.corners[1] + item.corners[3]) / 2);
                    line1 = new LineSegment(startPointS, endPointS);
                    startPointS = new PointF(item.corners[4],
                                             item.corners[5]);
                    endPointS = new PointF(item.corners[6],
                                           item.corners[7]);
                    line2 = new LineSegment(startPointS, endPointS);
                    endAngle = AngleUtils.angleBetweenLines(new PointF((item.corners[4] + item.corners[6]) / 2,
                                                                       (item.corners[5] + item.corners[7]) / 2),
                                                            new PointF((item.corners[0] + item.corners[2]) / 2,
                                                                       (item.corners[1] + item.corners[3]) / 2),
                                                            new PointF((item.corners[4] + item.corners[6]) / 2,
                                                                       (item.corners[5] + item.corners[7]) / 2),
                                                            new PointF(x, y)
                                                            );
                    distanceOfFixedAndInitialEndPt = AngleUtils.distance((item.corners[4] + item.corners[6]) / 2,
                                                                        (item.corners[5] + item.corners[7]) / 2,
                                                                        x,
                                                                        y);
                    distancePtSub = distanceOfFixedAndInitialEndPt *
                                    Math.cos((endAngle / 180) * Math.PI);
                    offsetDist = distancePtSub;
                    PointF temPtS;
                    double temAngle = AngleUtils.angleOf(line1);
                    temPtS = new PointF((float)(offsetDist * Math.cos(temAngle)),
                                        (float)(offsetDist *
                                                Math.sin(temAngle)));
                    line2.offset(temPtS.x, temPtS.y);
                    item.corners[4] = line2.getStart().x;
                    item.corners[5] = line2.getStart().y;
                    item.corners[6] = line2.getEnd().x;
                    item.corners[7] = line2.getEnd().y;
                }

                // Reports the change once per scroll event, after whichever edge update ran above.
                if (dragMode != -1)
                {
                    item.onCornersChanged();
                }
            }
        }
    }
}
