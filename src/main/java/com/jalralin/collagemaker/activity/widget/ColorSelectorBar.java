/*
 * Inflates a color strip layout into a horizontal bar and turns touches on it into an index into
 * AppConstants.COLOR_HEX_VALUES. It reads the hex string at that index only while a listener is
 * attached and the index differs from selectedIndex.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.jalralin.collagemaker.appdata.AppConstants;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

public class ColorSelectorBar extends LinearLayout implements View.OnTouchListener {
	private ColorSelectListener listener;

	/**
	 * Because selectedIndex starts at -1, the first in-range index always counts as a change.
	 */
	private int selectedIndex = -1; // -1 mean invalid

	public ColorSelectorBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.color_selector_bar, this, true);
		setOnTouchListener(this);
	}

	@Override
    public boolean onTouch(View view, MotionEvent ev) {
        switch (MotionEventCompat.getActionMasked(ev)) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (listener != null) {
                	// The index is proportional to the touch position: with a 300 px bar and 12
                	// entries, x = 130 gives (130/300)*12 = 5.2, truncated to 5. A zero width, as
                	// before layout, leaves -1, so nothing is read, and x at or past the right
                	// edge gives an index that the range check rejects.
                	int index = -1;
                	int barWidth = getWidth();
                	float eventX = ev.getX();
                	
                	if (barWidth>0)
                		index = (int)((eventX/barWidth) * AppConstants.COLOR_HEX_VALUES.length); 
                	if (index >= 0 && index < AppConstants.COLOR_HEX_VALUES.length && index != selectedIndex) {
                		Color.parseColor(AppConstants.COLOR_HEX_VALUES[index]);
                	}
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        // Returning false leaves each event to the view's own touch handling.
        return false;
    }

    public interface ColorSelectListener 
    {

    }
}
