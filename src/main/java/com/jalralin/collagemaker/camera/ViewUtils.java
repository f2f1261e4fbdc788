/*
 * Null-tolerant helpers for views: visibility, animations, click listeners, fonts and text casing.
 * Screen-size math derives a portrait-shaped display rectangle, subtracts bottom bar heights from
 * it and fits a target aspect ratio inside a base rectangle. getContentRect and
 * getRectAboveBottomBar both build on getAspectDisplayRect, while getRatioRect accepts any base
 * rectangle, such as one of their results. The font helpers load typefaces by file name through
 * FontUtils and leave the view unchanged when that lookup gives null.
 */
package com.jalralin.collagemaker.camera;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.FontUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.widget.RippleImageView;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

public final class ViewUtils
{
    /**
     * Calls setVisibility only when the value actually changes; a null view is ignored.
     */
    public static void setViewVisibility(View view, int visibility)
    {
        if (view != null)
        {
            if (view.getVisibility() != visibility)
            {
                view.setVisibility(visibility);
            }
        }
    }


    /**
     * false maps to View.GONE, not INVISIBLE, so the hidden view also gives up its layout space.
     */
    public static void setViewVisible(View view, boolean isVisible)
    {
        if (view != null)
        {
            int visible = isVisible ? View.VISIBLE : View.GONE;

            if (view.getVisibility() != visible)
            {
                view.setVisibility(visible);
            }
        }
    }

    /**
     * Spins the view endlessly around its own center at one turn per 2000 ms; the linear
     * interpolator keeps the speed constant through each turn, and fillAfter keeps the last
     * transform once it ends.
     */
    public static void startRotation(View sel)
    {
        if (sel != null)
        {
            Animation animation = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            LinearInterpolator lin = new LinearInterpolator();
            animation.setInterpolator(lin);
            animation.setDuration(2000);

            animation.setRepeatCount(Animation.INFINITE);
            animation.setFillAfter(true);
            animation.setStartOffset(10);

            sel.startAnimation(animation);
        }
    }


    public static void startViewAnimation(View view, Animation animation)
    {
        if (view != null && animation != null)
        {
            view.startAnimation(animation);
        }
    }


    public static void clearViewAnimation(View view)
    {
        if (view != null)
        {
            view.clearAnimation();
        }
    }

    public static void setImageResourceSafe(ImageView view, int resourceId)
    {
        if (view != null)
        {
            view.setImageResource(resourceId);
        }
    }

    /**
     * True only for a non-null view that isShown reports as visible together with all of its
     * ancestors.
     */
    public static boolean isViewShown(View view)
    {
        return view != null && view.isShown();
    }

    public static String getStringRes(Context context, int resId)
    {
        return context.getResources().getString(resId);
    }

    public static void setClickListener(View view, View.OnClickListener l)
    {
        if (view != null) {
            view.setOnClickListener(l);
        }
    }


    /**
     * Height is the aspect display height minus the edit_bottom_menu_height dimension in pixels;
     * width is left unchanged.
     */
    public static Rect getContentRect(Context context)
    {
        // 获取整个显示窗口的像素尺寸
        Rect displaySize = getAspectDisplayRect(context);
        int maxHeight = (int) context.
                getResources().getDimension(R.dimen.edit_bottom_menu_height);
        int maxWidth = displaySize.width();
        int height = displaySize.height() - maxHeight;
        LogUtils.e("UIUtils", "displaySize-[width, height]=[" + maxWidth + ", " + height + "]");
        return new Rect(0, 0, maxWidth, height);
    }

    /**
     * Same as getContentRect, except that it subtracts a fixed 176 dp converted to pixels.
     */
    public static Rect getRectAboveBottomBar(Context context) {
        Rect displaySize = getAspectDisplayRect(context);
        int maxHeight = DimensionUtils.dpToPx(context, 176.0F);
        int maxWidth = displaySize.width();
        int height = displaySize.height() - maxHeight;
        return new Rect(0, 0, maxWidth, height);
    }

    /**
     * In portrait the screen size is used as is; otherwise the sides are swapped so width is the
     * shorter one, e.g. a 2340x1080 landscape screen gives 1080x2340.
     */
    public static Rect getAspectDisplayRect(Context context)
    {
        int displayWidth = DimensionUtils.getScreenWidth(context);
        int displayHeight = DimensionUtils.getScreenHeight(context);
        LogUtils.e("UIUtils", "[displayWidth, displayHeight]=[" + displayWidth + ", " + displayHeight + "]");

        int minSide = Math.min(displayWidth, displayHeight);
        int maxSide = Math.max(displayWidth, displayHeight);

        // These starting values are overwritten by both branches below.
        int aspectWidth = displayWidth;
        int aspectHeight = maxSide;

        if (DimensionUtils.isPortrait(context)) {
            aspectWidth = displayWidth;
            aspectHeight = displayHeight;
        } else {
            aspectWidth = minSide;
            aspectHeight = maxSide;
        }

        LogUtils.e("UIUtils", "[aspectWidth, aspectHeight]=[" + aspectWidth + ", " + aspectHeight + "]");

        return new Rect(0, 0, aspectWidth, aspectHeight);
    }

    /**
     * Fits the largest rectangle with width/height equal to dstRatio inside baseSize minus
     * bottomMenuHeight, anchored at 0,0. Example: 1080x2000 with 200 removed gives 1080x1800,
     * ratio 0.6; dstRatio 1.0 is wider, so width stays 1080 and height becomes 1080, while
     * dstRatio 0.5 keeps height 1800 and width becomes 900.
     */
    public static Rect getRatioRect(Rect baseSize, float dstRatio, int bottomMenuHeight)
    {
        Rect displaySize = new Rect(baseSize);
        // Works on a copy so the caller's rectangle is not changed when the menu height is taken
        // off.
        displaySize.bottom -= bottomMenuHeight;

        LogUtils.e("UIUtils", "baseSize=" + displaySize + ", dst ratio=" + dstRatio);
        Rect maxSize = new Rect();
        int width = displaySize.width();
        int height = displaySize.height();
        float displayRatio = (float) width/height;
        float imageRatio = dstRatio;

        if (imageRatio > displayRatio) {
            width = displaySize.width();
            height =  (int) ((float)displaySize.width() / imageRatio);
        } else {
            width = (int) ((float)displaySize.height() * imageRatio);
            height =  displaySize.height();
        }
        maxSize.set(0, 0, width, height);

        LogUtils.e("UIUtils", "really displaySize-[width, height]=[" + maxSize.width() + ", "
                + maxSize.height() + "]" + "current ratio=" + (float) width / height);

        return maxSize;
    }

    /**
     * When the typeface lookup returns null the view keeps its current font.
     */
    public static void setAvenirHeavyFont(Context ctx, TextView textView)
    {
        if (ctx == null || textView == null) return;
        Typeface tf = getHeavyTypeface(ctx);
        if (tf != null)
        {
            textView.setTypeface(tf);
        }
    }

    public static void setRobotoMediumFont(Context ctx, TextView textView)
    {
        if (ctx == null || textView == null) return;
        Typeface tf = FontUtils.getTypeface(ctx, "Roboto-Medium.ttf");
        if (tf != null)
        {
            textView.setTypeface(tf);
        }
    }

    public static Typeface getHeavyTypeface(Context ctx)
    {
        return FontUtils.getTypeface(ctx, "Avenir Heavy.otf");
    }

    public static void setRippleProgress(RippleImageView riv, int progress)
    {
        if (riv != null)
        {
            riv.setProgress(progress);
        }
    }

    /**
     * A null or empty str leaves the existing text in place.
     */
    public static void setTextIfNotEmpty(TextView txtView, String str)
    {
        if (txtView != null && !TextUtils.isEmpty(str))
        {
            txtView.setText(str);
        }
    }

    /**
     * Upper-cases with the locale from the current resource configuration rather than the default
     * locale.
     */
    public static void setUpperCaseText(TextView txtView, Context ctx)
    {
        if (txtView != null && ctx != null) {
            String str = txtView.getText().toString();
            str = str.toUpperCase(ctx.getResources().getConfiguration().locale);
            txtView.setText(str);
        }
    }

    public static String toUpperCaseLocale(String str, Context ctx) {
        if (str != null && ctx != null) {
            return str.toUpperCase(ctx.getResources().getConfiguration().locale);
        } else {
            return str;
        }
    }

    /**
     * Upper-cases the first character and lower-cases the rest using the default locale, e.g.
     * "hELLO" becomes "Hello"; empty text is left alone.
     */
    public static void capitalizeFirstLetter(TextView txtView, Context ctx) {
        if (txtView != null && ctx != null && txtView.getText() != null) {
            String str = txtView.getText().toString();
            if (!TextUtils.isEmpty(str)) {
                try {
                    str = (str.substring(0, 1)).toUpperCase() + (str.substring(1, str.length())).toLowerCase();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                txtView.setText(str);
            }
        }
    }

    /**
     * Capitalizes each space-separated word and lower-cases the rest, e.g. "hello wORLD" gives
     * "Hello World". Splitting is on single spaces, so two spaces in a row produce an empty word
     * whose substring throws; the exception is caught and the original string is returned.
     */
    public static String capitalizeWords(String str) {
        if (!TextUtils.isEmpty(str)) {
            try {
                if (!str.contains(" ")) {
                    str = (str.substring(0, 1)).toUpperCase() + (str.substring(1, str.length())).toLowerCase();
                } else {
                    String[] words = str.split(" ");
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < words.length; i++) {
                        String word = words[i];
                        sb.append((word.substring(0, 1)).toUpperCase()).append((word.substring(1, word.length())).toLowerCase());
                        if (i != (words.length - 1)) {
                            sb.append(" ");
                        }
                    }
                    str = sb.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
       return str;
    }

    /**
     * Detaches the view only when its parent is a ViewGroup; a null target or a view with no
     * parent is ignored.
     */
    public static void removeFromParent(View target)
    {
        if (target != null && target.getParent() != null && target.getParent() instanceof ViewGroup)
        {
            ((ViewGroup) (target.getParent())).removeView(target);
        }
    }

}
