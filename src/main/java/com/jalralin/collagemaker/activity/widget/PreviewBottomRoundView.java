/*
 * Draws a horizontal row of filled dots and paints the dot at selectedIndex in a highlight colour.
 * The constructors read the dot count, the radius and both colours once from styled attributes.
 * onMeasure gives each dot a square cell three radii wide, and onDraw centres one circle in each
 * cell.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.collagemaker.R;

public class PreviewBottomRoundView extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float dotRadius;

    private int unselectedColor;
    private int selectedColor;

    /**
     * initAttributes always replaces this initial 1; when the dotCount attribute is absent it uses
     * 3.
     */
    private int dotCount = 1;
    private int selectedIndex = 0;

    public PreviewBottomRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public PreviewBottomRoundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle);
    }

    private void initAttributes(AttributeSet attrs, int defStyle) {
        paint.setStrokeWidth(1f);
        paint.setStyle(Paint.Style.FILL);

        final TypedArray a = getContext()
                .obtainStyledAttributes(attrs, R.styleable.PreviewBottomRoundView, defStyle, 0);

        Resources res = getResources();
        dotCount = a.getInteger(R.styleable.PreviewBottomRoundView_dotCount, 3);
        // Without a dotRadius attribute, the radius is 1.5 dp converted to pixels.
        dotRadius = a.getDimension(R.styleable.PreviewBottomRoundView_dotRadius, DimensionUtils.dp2px(getContext(), 1.5F));
        unselectedColor = a.getColor(R.styleable.PreviewBottomRoundView_unselectedColor, res.getColor(com.vintage.camera.glitchphoto.photo.editor.vhs.R.color.grid_state_focused));
        selectedColor = a.getColor(R.styleable.PreviewBottomRoundView_selectedColor, res.getColor(com.vintage.camera.glitchphoto.photo.editor.vhs.R.color.white_color));
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each dot gets a cell 3 × dotRadius wide and high. With a radius of 4 px and 3 dots, the
        // view measures 36 × 12 px, replacing whatever super.onMeasure derived from the specs.
        int height = (int) (3 * dotRadius);
        setMeasuredDimension((int) (dotCount * (3 * dotRadius)), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < dotCount; i++) {
            int color = (i != selectedIndex ? unselectedColor : selectedColor);
            paint.setColor(color);
            // The centre of cell i is 1.5 × dotRadius × (2i + 1). With a 4 px radius that gives x
            // = 6, 18 and 30, each the middle of its 12 px cell.
            float cx = dotRadius * 3 / 2 * (2 * i + 1);
            canvas.drawCircle(cx, canvas.getHeight() / 2, dotRadius, paint);
        }
    }
}
