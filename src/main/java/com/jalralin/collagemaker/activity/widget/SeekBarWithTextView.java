/*
 * Pairs a SeekBar with an optional title and a value label, and maps a caller range onto the bar's
 * zero-based progress. The constructor picks one of four layouts from attributes. It then installs
 * a listener that fades the label in while dragging, refreshes the label's text and position on
 * user changes, and reports the shifted value to an OnValueChangeListener. setRange and
 * setProgressValue convert between caller values and bar progress. While attached, a global layout
 * listener realigns the label after every layout pass.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.collagemaker.R;

/**
 * Container for SeekBar and TextView for visually displaying current value of SeekBar
 */
public class SeekBarWithTextView extends LinearLayout implements ViewTreeObserver.OnGlobalLayoutListener {
    TextView indicatorText;
    private SeekBar seekBar;
    private TextView titleView;
    private boolean showIndicator;
    private boolean centered;
    /**
     * This is the minimum from setRange. Only its absolute value shifts progress, so with min -50
     * a progress of 0 reads as -50.
     */
    private int offset;
    private int max = 100;
    private boolean titleTop;
    private boolean titleLeft;
    private boolean largeBarNoTitle;
    private boolean forwardTouch;
    private boolean reversed;
    private String title;
    private boolean hasTitle;
    private OnValueChangeListener valueListener;
    private TextProvider textProvider;
    private float titleTextSize;

    public SeekBarWithTextView(Context context) {
        this(context, null);
    }

    public SeekBarWithTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBarWithTextView(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.SeekBarWithTextView, defStyleAttr, 0);
        titleTop = a.getBoolean(R.styleable.SeekBarWithTextView_titleTop, false);
        titleLeft = a.getBoolean(R.styleable.SeekBarWithTextView_titleLeft, false);
        largeBarNoTitle = a.getBoolean(R.styleable.SeekBarWithTextView_largeBarNoTitle, false);
        forwardTouch = a.getBoolean(R.styleable.SeekBarWithTextView_forwardTouch, false);
        title = a.getString(R.styleable.SeekBarWithTextView_seekTitle);
        // The default of 12 is raw pixels, because getDimension returns pixels. It is applied with
        // COMPLEX_UNIT_PX below, so it is not scaled again.
        titleTextSize = a.getDimension(R.styleable.SeekBarWithTextView_titleTextSize, 12);
        a.recycle();

        // titleTop takes priority over titleLeft, which takes priority over largeBarNoTitle. With
        // none of them set, the plain layout is used, and showIndicator stays false, so the label
        // is never faded or repositioned.
        int layoutId = com.vintage.camera.glitchphoto.photo.editor.vhs.R.layout.seekbar_textview;
        if (titleTop) {
            hasTitle = true;
            showIndicator = true;
            layoutId = com.vintage.camera.glitchphoto.photo.editor.vhs.R.layout.seekbar_textview_indicator_title_top;
        } else if (titleLeft) {
            hasTitle = true;
            showIndicator = true;
            layoutId = com.vintage.camera.glitchphoto.photo.editor.vhs.R.layout.seekbar_textview_indicator_title_left;
        } else if (largeBarNoTitle) {
            showIndicator = true;
            layoutId = com.vintage.camera.glitchphoto.photo.editor.vhs.R.layout.seekbar_textview_indicator_large_bar_no_title;
        }

        LayoutInflater.from(context).inflate(layoutId, this, true);
        seekBar = (SeekBar) this.findViewById(com.vintage.camera.glitchphoto.photo.editor.vhs.R.id.seekbar);
        indicatorText = (TextView) this.findViewById(com.vintage.camera.glitchphoto.photo.editor.vhs.R.id.seekbar_textview);

        if (hasTitle) {
            titleView = (TextView) this.findViewById(com.vintage.camera.glitchphoto.photo.editor.vhs.R.id.tv_seekbar_title);
            titleView.setText(title);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        }

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (showIndicator) {
                    // The view's alpha is set to 1 so that the animation's 0-to-1 fade alone
                    // decides opacity. fillBefore applies the transparent first frame before the
                    // first draw.
                    indicatorText.setAlpha(1);
                    AlphaAnimation anim = new AlphaAnimation(0f, 1f);
                    anim.setDuration(100);
                    anim.setFillBefore(true);
                    anim.setFillAfter(true);
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            indicatorText.clearAnimation();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    indicatorText.startAnimation(anim);
                    indicatorText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The text is refreshed before the fade-out, so the final value is what fades
                // away.
                updateIndicatorText();
                if (showIndicator) {
                    AlphaAnimation anim = new AlphaAnimation(1f, 0f);
                    anim.setDuration(100);
                    anim.setFillAfter(true);
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {}

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            indicatorText.clearAnimation();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {}
                    });
                    indicatorText.startAnimation(anim);
                    // The fade-out still draws after INVISIBLE because an animation is attached.
                    // Once onAnimationEnd clears it, the label stays hidden.
                    indicatorText.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Only user drags are handled here. setProgressValue updates the text and position
                // itself and never calls valueListener.
                if ((fromUser)) {
                    updateIndicatorText();
                    if (valueListener != null) {
                        valueListener.onValueChanged(getProgressValue(), fromUser);
                    }
                    if (showIndicator) {
                        updateIndicatorPosition();
                    }
                }
            }
        });
    }

    public final void setCentered(boolean centered) {
        this.centered = centered;
    }

    /**
     * Centres the label over the thumb within the bar's padded track, using integer arithmetic;
     * the max check prevents division by zero. Example: the bar starts at 20 with no padding, the
     * inner width is 200, progress is 25 of 100 and the label is 40 wide, giving 20 + 50 - 20 =
     * 50.
     */
    private void updateIndicatorPosition() {
        if (seekBar.getMax() != 0) {
            final int xPosition = seekBar.getLeft() + seekBar.getPaddingLeft(), insideBarWidth = seekBar.getRight()
                    - seekBar.getPaddingRight() - xPosition;

            float indicatorPos;
            if (DimensionUtils.isRtl(getContext())) {
                // In right-to-left layouts, progress runs from the right. The same example then
                // uses 75 instead of 25 and lands at 20 + 150 - 20 = 150.
                indicatorPos = xPosition + insideBarWidth
                        * (seekBar.getMax() - seekBar.getProgress()) / seekBar.getMax()
                        - indicatorText.getWidth() / 2;
            } else {
                indicatorPos = xPosition + insideBarWidth * seekBar.getProgress()
                        / seekBar.getMax() - indicatorText.getWidth() / 2;
            }
            indicatorText.setX(indicatorPos);
        }
    }

    /**
     * Text precedence is: a TextProvider if one is set, then reversed (max minus value), then
     * centred (value minus half of max), and otherwise the value itself. With max 100 and value
     * 70, centred shows 20 and reversed shows 30.
     */
    private void updateIndicatorText() {
        if (textProvider == null) {
            if (reversed) {
                indicatorText.setText(String.valueOf(max - getProgressValue()));
            } else if (centered) {
                indicatorText.setText(String.valueOf(getProgressValue() - max / 2));
            } else {
                indicatorText.setText(String.valueOf(getProgressValue()));
            }
        } else {
            indicatorText.setText(textProvider.getText());
        }
    }

    /**
     * Converts bar progress back to a caller value. After setRange(-50, 50), a progress of 30
     * gives -20.
     */
    public final int getProgressValue() {
        return seekBar.getProgress() - Math.abs(offset);
    }

    /**
     * Sets current progress value, offset by the minimum set by {@link #setRange(int, int)}
     */
    public final void setProgressValue(int value) {
        // This is the inverse of getProgressValue: after setRange(-50, 50), the value -20 becomes
        // progress 30. SeekBar clamps progress outside 0..max.
        seekBar.setProgress(Math.abs(offset) + value);
        updateIndicatorText();
        if (showIndicator) {
            updateIndicatorPosition();
        }
    }

    public final void setRange(int min, int max) {
        this.offset = min;
        this.max = max;
        // The bar spans 0 to |min| + max, so setRange(-50, 50) gives 100 steps. Call this before
        // setProgressValue, because the new offset changes how progress is read.
        seekBar.setMax(Math.abs(min) + max);
        updateIndicatorText();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (showIndicator) {
            // removeOnGlobalLayoutListener exists only from API 16, so older devices use the
            // deprecated removeGlobalOnLayoutListener. Both remove the listener that
            // onAttachedToWindow added under the same showIndicator condition.
            if (Build.VERSION.SDK_INT < 16) {
                this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (showIndicator) {
            this.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void onGlobalLayout() {
        // This runs after each layout pass while attached, so the label also follows the bar when
        // its bounds change, not only during drags.
        updateIndicatorPosition();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With forwardTouch set, every touch on the container goes straight to the SeekBar, so the
        // whole widget, title included, acts as the drag area.
        if (seekBar == null || !forwardTouch) {
            return super.dispatchTouchEvent(ev);
        } else {
            return seekBar.dispatchTouchEvent(ev);
        }
    }

    /**
     * The listener receives getProgressValue() results, already shifted by the range minimum, and
     * only for changes the user makes.
     */
    public final void setValueListener(OnValueChangeListener listener) {
        this.valueListener = listener;
    }

    /**
     * Listener which is called when value in seekbar changing
     */
    public interface OnValueChangeListener {
        void onValueChanged(int value, boolean fromUser);
    }

    public interface TextProvider {
        String getText();
    }
}
