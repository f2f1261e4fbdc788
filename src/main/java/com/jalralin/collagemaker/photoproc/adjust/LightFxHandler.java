/*
 * Manages a light-effect overlay item. It creates or reuses the shared LightFxItem, loads an image
 * into it, routes touch, move, scale and rotate input to it, and draws it blended with a
 * Porter-Duff mode picked by index. The static fxIndex and touchMode are shared by all instances.
 * Mode 0 lets gestures transform the effect item, while modes 1 and 2 record strokes and move or
 * scale the item together with its adjust matrix. setViewSize locks the view's interaction until
 * setImage unlocks it. reset pauses the handler and clears both statics, so drawFx shows nothing
 * until setViewSize and then setImage run again.
 */
package com.jalralin.collagemaker.photoproc.adjust;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageLightFxFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentVisibility;
import com.jalralin.collagemaker.appdata.AppConstants;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemView;
import com.jalralin.collagemaker.photoproc.graphicsitems.LightFxItem;

public final class LightFxHandler
{

    /**
     * Public so callers can tell whether the latest touch drew a stroke. It is cleared on
     * ACTION_DOWN and set once a move passes the threshold.
     */
    public boolean moved;
    /**
     * Static, so the chosen blend index and touch mode outlive any single handler; -1 means none
     * chosen.
     */
    private static int fxIndex = -1;
    private static int touchMode = -1;
    /**
     * Last point accepted into a stroke; later moves are measured against it.
     */
    private float downX;
    private float downY;
    /**
     * Where the finger went down, used only for the first slop check of a stroke.
     */
    private float startX;
    private float startY;
    /**
     * 16dp in pixels, the distance a stroke's first move must cover.
     */
    private int touchSlop;
    private int viewWidth;
    private int viewHeight;
    private Context context;
    private Paint blendPaint;
    private Paint dstAtopPaint;
    private LightFxItem lightItem;
    private ItemView view;
    /**
     * Fingers seen since the last ACTION_DOWN. It only grows on pointer-down, so after a second
     * finger, moves are ignored until the next gesture.
     */
    private int pointerCount;
    private boolean paused;
    private boolean fxHidden;

    private LightFxHandler(ItemView view)
    {
        downX = 0.0F;
        downY = 0.0F;
        startX = 0.0F;
        startY = 0.0F;
        moved = false;
        // Flags 3 are ANTI_ALIAS_FLAG | FILTER_BITMAP_FLAG.
        blendPaint = new Paint(3);
        dstAtopPaint = new Paint(3);
        this.view = view;
        context = view.getContext();
        touchSlop = DimensionUtils.dpToPx(context, 16.0F);
        dstAtopPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
        // MULTIPLY is only a starting value; drawFx sets the xfermode from fxIndex before each
        // draw.
        blendPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
    }

    public static LightFxHandler create(ItemView view)
    {
        return new LightFxHandler(view);
    }

    /**
     * Reuses the holder's LightFxItem or adds a new one, sizes it to the view, applies the default
     * strength of 0.8, clears paused and locks the view's interaction.
     */
    public final void setViewSize(int width, int height)
    {
        viewWidth = width;
        viewHeight = height;
        lightItem = ItemUtils.getLightFxItem();

        if (lightItem == null)
        {
            lightItem = new LightFxItem();
            ItemHolder.getInstance().addItem(lightItem);
        }

        lightItem.setViewWidth(viewWidth);
        lightItem.setViewHeight(viewHeight);
        setStrength(0.8F);
        paused = false;
        view.setInteractionLocked(true);
    }

    /**
     * The item is made the only selection when it is not already selected. fxIndex changes only
     * while not paused. The transform is reset only if the previous mode was not 0, so reloading
     * in light mode keeps the item's current transform.
     */
    public final void setImage(Uri uri, int index, int id)
    {
        view.setInteractionLocked(false);
        lightItem = ItemUtils.getLightFxItem();

        if (lightItem == null)
        {
            lightItem = new LightFxItem();
            ItemHolder.getInstance().addItem(lightItem);
            lightItem.setViewWidth(viewWidth);
            lightItem.setViewHeight(viewHeight);
        }

        lightItem.loadImage(uri, id);

        if (!lightItem.selected)
        {
            ItemUtils.clearItemHolder();
            ItemUtils.setItemSelected(lightItem);
        }

        if (fxIndex != index &&
            lightItem != null &&
            !paused)
        {
            fxIndex = index;
            view.invalidate();
        }

        if (lightItem != null)
        {
            lightItem.resetFx();

            if (touchMode != 0)
            {
                lightItem.resetTransform();
                ItemUtils.getImageItem().refreshDisplay();
                ViewCompat.postInvalidateOnAnimation(view);
            }
        }

        touchMode = 0;
        setStrength(0.8F);
    }

    /**
     * Acts only while ImageLightFxFragment is visible, and the view's context must be an
     * AppCompatActivity for the cast. Returns true for downs in modes 0-2, for stroke moves, and
     * for a stroke's up after a single-finger movement.
     */
    public final boolean handleTouch(MotionEvent event)
    {
        boolean handled = false;

        if (FragmentVisibility.isFragmentVisible((AppCompatActivity)view.getContext(), ImageLightFxFragment.class) &&
            lightItem != null)
        {
            switch (event.getActionMasked())
            {

                case MotionEvent.ACTION_DOWN:
                    pointerCount = 1;
                    moved = false;
                    float x = event.getX();
                    float y = event.getY();
                    downX = x;
                    downY = y;
                    startX = x;
                    startY = y;

                    if (touchMode == 1 ||
                        touchMode == 2)
                    {
                        lightItem.startStroke(x, y);
                        handled = true;
                        break;
                    }

                    if (touchMode == 0)
                    {
                        handled = true;
                    }

                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:

                    x = event.getX();
                    y = event.getY();

                    switch (touchMode)
                    {

                        case 1:
                        case 2:
                            startX = 0.0F;
                            startY = 0.0F;

                            if (pointerCount < 2 && moved)
                            {
                                handled = true;
                                break;
                            }

                            // a tap or a multi-finger gesture also resets the down point
                        default:
                            downX = 0.0F;
                            downY = 0.0F;
                            break;
                    }

                    break;

                case MotionEvent.ACTION_MOVE:
                    // Once a second finger lands, moves are ignored until the next ACTION_DOWN.
                    if (pointerCount <= 1)
                    {
                        x = event.getX();
                        y = event.getY();

                        switch (touchMode)
                        {

                            case 1:
                            case 2:
                                ItemUtils.setImageChanged(true);
                                float maxTouchDis;
                                float curStartX;
                                float curStartY;

                                // Example with a 32 px slop: the first point is added once the
                                // finger strays 32 px on either axis from where it went down.
                                // After that, every 4 px on either axis from the last added point
                                // adds another.
                                if (moved)
                                {
                                    maxTouchDis = 4;
                                    curStartX = downX;
                                    curStartY = downY;
                                }
                                else
                                {
                                    maxTouchDis = touchSlop;
                                    curStartX = startX;
                                    curStartY = startY;
                                }

                                float distanceX = Math.abs(curStartX - x);
                                float distanceY = Math.abs(curStartY - y);

                                if ((distanceX >= maxTouchDis || distanceY >= maxTouchDis))
                                {
                                    lightItem.addPoint(new PointF(x, y));
                                    downX = x;
                                    downY = y;
                                    moved = true;
                                }

                                handled = true;
                                break;
                        }
                    }

                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    pointerCount++;
                    break;

                default:
                    break;
            }

            // Redraws on every event while the fragment is visible, handled or not.
            ViewCompat.postInvalidateOnAnimation(view);
        }

        return handled;
    }

    /**
     * Draws nothing when no blend index is set, the effect is hidden, or the item has no bitmap
     * yet.
     */
    public final void drawFx(Canvas canvas)
    {
        if (lightItem != null &&
            fxIndex != -1 &&
            !fxHidden)
        {
            if (lightItem.getBitmap() == null)
            {
                return;
            }

            // fxIndex must be a valid index into PORTER_DUFF_MODES. The item is drawn into an
            // offscreen layer that is blended with that mode on restore.
            blendPaint.setXfermode(new PorterDuffXfermode(AppConstants.PORTER_DUFF_MODES.get(fxIndex)));
            int saveCount = canvas.saveLayer(0.0F,
                                             0.0F,
                                             canvas.getWidth(),
                                             canvas.getHeight(),
                                             blendPaint,
                                             Canvas.ALL_SAVE_FLAG);
            lightItem.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    /**
     * In mode 0 it moves the item and claims the gesture. In stroke modes it moves the item and
     * its adjust matrix by the same amount but returns false.
     */
    public final boolean onMove(float distanceX, float distanceY)
    {
        boolean handled = false;

        if (lightItem != null)
        {
            switch (touchMode)
            {

                case 0:
                    lightItem.translate(distanceX, distanceY);
                    handled = true;
                    break;

                case 1:
                case 2:
                    lightItem.translateItem(distanceX, distanceY);
                    lightItem.getAdjustMatrix().postTranslate(distanceX, distanceY);
                    break;

                default:
                    break;
            }
        }

        return handled;
    }

    /**
     * Mode 0 scales the item about (x, y) and claims the gesture. Stroke modes scale the adjust
     * matrix and the item alike but return false.
     */
    public final boolean onScale(float scale, float x, float y)
    {
        boolean handled = false;

        if (lightItem != null)
        {
            switch (touchMode)
            {

                case 0:
                    lightItem.scaleAt(scale, x, y);
                    handled = true;
                    break;

                case 1:
                case 2:
                    lightItem.getAdjustMatrix().postScale(scale, scale, x, y);
                    lightItem.scaleItem(scale, scale, x, y);
                    break;

                default:
                    break;
            }
        }

        return handled;
    }

    /**
     * Rotation applies only in mode 0, with the sign of the reported degrees flipped.
     */
    public final void onRotate(float degrees)
    {
        if (lightItem != null &&
            touchMode == 0)
        {
            lightItem.rotate(- degrees);
        }
    }

    /**
     * Strength becomes the item's alpha; 0.8 is the default applied by setViewSize and setImage.
     */
    public final void setStrength(float strength)
    {
        if (lightItem != null)
        {
            lightItem.setAlpha(strength);
        }
    }

    public static boolean isLightMode()
    {
        return touchMode == 0;
    }

    /**
     * Ignored while no item exists, so a hide request made before setViewSize or setImage has no
     * effect.
     */
    public final void setFxHidden(boolean hidden)
    {
        if (lightItem != null)
        {
            fxHidden = hidden;
        }
    }

    /**
     * After this, setImage cannot pick a blend index until setViewSize clears paused.
     */
    public final void reset()
    {
        paused = true;
        fxIndex = -1;
        touchMode = -1;
    }
}
