/*
 * Bottom tool menu of the editor with sticker, filter, adjust, light-effect and glitch buttons.
 * Each click is throttled, logged and turned into a numeric item id, which is posted as a
 * CustomMode on the shared event bus, and the clicked button is then highlighted. selectFragment
 * lets the host highlight the button that matches the fragment shown. highlightButton expects each
 * button's first child to be an ImageView icon and its second child a selection marker.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalralin.baseutils.utils.ClickUtils;
import com.jalralin.baseutils.utils.EventBusHelper;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageAdjustFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.GlitchEditFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.FilterEditFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageLightFxFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageStickerFragment;
import com.jalralin.collagemaker.mode.CustomMode;
import com.jalralin.collagemaker.camera.EventLogger;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EditToolsMenuLayout extends LinearLayout implements View.OnClickListener {
    private LinearLayout stickerButton;
    private LinearLayout filterButton;
    private LinearLayout adjustButton;
    private LinearLayout lightFxButton;
    private LinearLayout glitchButton;
    private Context context;
    /**
     * Sets the order in which highlightButton visits the buttons; it holds the same five buttons
     * that init wires up.
     */
    private List<LinearLayout> menuButtons = new ArrayList<LinearLayout>();

    public EditToolsMenuLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    public EditToolsMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }
    
    public EditToolsMenuLayout(Context context) {
        super(context);

        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.edit_tools_menu_layout, this);

        stickerButton = (LinearLayout) this.findViewById(R.id.btn_sticker);
        filterButton  = (LinearLayout) this.findViewById(R.id.btn_filter);
        adjustButton = (LinearLayout) this.findViewById(R.id.btn_adjust);
        lightFxButton = (LinearLayout) this.findViewById(R.id.btn_light_fx);
        glitchButton = (LinearLayout) this.findViewById(R.id.btn_glitch);

        stickerButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        adjustButton.setOnClickListener(this);
        lightFxButton.setOnClickListener(this);
        glitchButton.setOnClickListener(this);
        
        // This list is filled after all five lookups so highlightButton can visit every button; a
        // button left out of it would never change its highlight.
        menuButtons.addAll(Arrays.asList(adjustButton, glitchButton, filterButton, stickerButton, lightFxButton));
    }
    
    /**
     * The buttons take their own clicks, so disabling only the parent would leave them responsive;
     * for that reason each button is toggled as well.
     */
    @Override
    public void setClickable(boolean clickable) {
    	super.setClickable(clickable);
    	stickerButton.setClickable(clickable);
    	filterButton.setClickable(clickable);
    	adjustButton.setClickable(clickable);
    	glitchButton.setClickable(clickable);
    	lightFxButton.setClickable(clickable);
    }
    
    public void onClick(View v) {
    		// Clicks that ClickUtils rejects under this key are dropped before any event is posted
    		// or any highlight changes.
    		if (!ClickUtils.isValidClick("sclick:button-click"))
			return;
    	// Ids are filter 1, sticker 2, adjust 3, glitch 4 and light effects 5; an unmatched view
    	// keeps -1, and that value is still posted.
    	int itemId = -1;
        switch (v.getId()) {
            case R.id.btn_sticker:
                itemId = 2;
                EventLogger.logEvent(getContext(), "Click_Editor", "BottomMenu_Sticker");
                break;
            case R.id.btn_filter:
                itemId = 1;
                EventLogger.logEvent(getContext(), "Click_Editor", "BottomMenu_Filter");
                break;
            case R.id.btn_adjust:
			itemId = 3;
			EventLogger.logEvent(getContext(), "Click_Editor", "BottomMenu_Adjust");
                break;
            case R.id.btn_glitch:
			itemId = 4;
			EventLogger.logEvent(getContext(), "Click_Editor", "BottomMenu_Glitch");
                break;
            case R.id.btn_light_fx:
                itemId = 5;
                EventLogger.logEvent(getContext(), "Click_Editor", "BottomMenu_LightFx");
                break;
            default:
                break;
        }

        CustomMode itemClickEvent = new CustomMode(itemId);
        EventBusHelper.getInstance().post(itemClickEvent);
        // The cast assumes the clicked view is one of the LinearLayout buttons.
        highlightButton((LinearLayout)v);
    }

    /**
     * GlitchEditFragment maps to the glitch button. An unmatched class passes null, which unhighlights
     * every button.
     */
    public final void selectFragment(Class<?> clazz) {
    	LinearLayout button = null;
    	
    	if (clazz == GlitchEditFragment.class) {
    		button = glitchButton;
    	} else if (clazz == ImageAdjustFragment.class) {
    		button = adjustButton;
    	} else if (clazz == FilterEditFragment.class) {
    		button = filterButton;
    	} else if (clazz == ImageStickerFragment.class) {
    		button = stickerButton;
    	} else if (clazz == ImageLightFxFragment.class) {
    		button = lightFxButton;
    	} 
    	
    	highlightButton(button);
    }
    
    /**
     * Visits every listed button, so exactly one is marked when the argument is in the list and
     * none when it is null or unknown. The sticker button swaps drawables, the others get the
     * 0xff38f6ff or 0xff999999 tint, and the second child's visibility marks the selection.
     */
    final public void highlightButton(LinearLayout button) {
    	for (LinearLayout b : menuButtons) {
    		if (b == button) {
    			if (b == stickerButton) {
    				((ImageView)b.getChildAt(0)).setImageResource(R.drawable.icon_sticker_selected);
    			} else 
    				((ImageView)b.getChildAt(0)).setColorFilter(0xff38f6ff);
    			b.getChildAt(1).setVisibility(View.VISIBLE);
    		} else  {
    			// Unselected markers use INVISIBLE rather than GONE, so each marker keeps its
    			// space and the buttons don't shift when the selection changes.
    			if (b == stickerButton) {
    				((ImageView)b.getChildAt(0)).setImageResource(R.drawable.icon_sticker);
    			} else 
    				((ImageView)b.getChildAt(0)).setColorFilter(0xff999999);
    			b.getChildAt(1).setVisibility(View.INVISIBLE);
    		}
    	}
    }


}
