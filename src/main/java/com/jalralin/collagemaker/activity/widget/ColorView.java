/*
 * Draws a single horizontal band filled with fillPaint and inset from the view's vertical edges.
 * All three constructors go through init, which converts the 10 dp inset and 2 dp stroke to pixels
 * once for the current display density.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import com.jalralin.baseutils.utils.DimensionUtils;

public class ColorView extends View {
    private String colorHex = "#FFFFFF";
    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int inset;
    
    private int strokeWidth;
    /**
     * When true, onDraw anchors the band to the top edge instead of centering it vertically.
     */
    private boolean shortened;
    
    public ColorView(Context context) {
        super(context);
        init(context);
    }

    public ColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    public ColorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
    @Override
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }
    
    private void init(Context context) {
        inset = DimensionUtils.dpToPx(context, 10.0F);
        strokeWidth = DimensionUtils.dpToPx(context, 2.0F);
        overlayPaint.setARGB(0x33, 0xFF, 0xFF, 0xFF);
		setLayerType(View.LAYER_TYPE_SOFTWARE, overlayPaint);

		borderPaint.setColor(Color.rgb(0x55, 0x55, 0x55));
        setLayerType(View.LAYER_TYPE_SOFTWARE, fillPaint);
    }

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// With a 100 px tall view and a 30 px inset, shortened draws rows 0 to 40 and the other
		// branch draws rows 30 to 70, so both bands are the height minus twice the inset.
		if (shortened)
			canvas.drawRect(0, 0, getWidth(), getHeight()-inset*2, fillPaint);
		else
			canvas.drawRect(0, inset, getWidth(), getHeight()-inset, fillPaint);
	}
			

}
