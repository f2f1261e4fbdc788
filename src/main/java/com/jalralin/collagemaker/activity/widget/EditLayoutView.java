/*
 * Hosts the photo editing area: an ItemView for the layout items, a GPUImageView that renders the
 * current GridImageItem through a FilterPipeline, a preview frame and a progress overlay.
 * applyFilter takes the item from ItemUtils and pushes its filter settings, rotation and size into
 * the GPU view. Depending on the flag passed in, it reloads the bitmap, reuses the current
 * pipeline or only repaints the item view. minBitmapSide carries over between calls, so grain size
 * stays tied to the last bitmap loaded.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.camera.BitmapUtils;
import com.jalralin.collagemaker.camera.DeviceChecker;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemView;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

import jp.co.cyberagent.android.gpuimage.FilterDefaults;
import jp.co.cyberagent.android.gpuimage.FilterPipeline;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.FilterProperty;

public class EditLayoutView extends LinearLayout{
	private ItemView itemView;
	private View progressLayout;
	private GPUImageView gpuView;
	private FrameLayout previewLayout;
	private TextView progressTitle;
	/**
	 * Shorter side in pixels of the bitmap last loaded into gpuView; it stays 0 until the first
	 * load.
	 */
	private float minBitmapSide;
	/**
	 * Read once in init from DeviceChecker and passed to each new pipeline as its high-precision
	 * setting.
	 */
	private boolean preferenceEnabled;
	public EditLayoutView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public EditLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public EditLayoutView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		layoutInflater.inflate(R.layout.edit_layout_view, this);
		progressLayout = findViewById(R.id.progressbar_layout);
		progressTitle = (TextView)findViewById(R.id.progress_title);
		itemView = ((ItemView)findViewById(R.id.item_view));
		gpuView = ((GPUImageView)findViewById(R.id.gpu_view));
		previewLayout = ((FrameLayout)findViewById(R.id.preview_layout));
		preferenceEnabled = DeviceChecker.isPreferredDevice(CollageMakerApplication.getAppContext());
	}
	
	public final void showProgress(int progress) {
		if (progressTitle != null) {
			progressTitle.setText(getResources().getString(R.string.loading_progress_title) + " " + progress + "%"); 
		}
		// The percentage line is hidden at 0, so only the overlay shows; at 40 it shows the
		// loading title followed by " 40%".
		ViewUtils.setViewVisible(progressTitle, progress != 0);
		ViewUtils.setViewVisible(progressLayout, true);
	}

	public final boolean isProgressShowing() {
		return ViewUtils.isViewShown(progressLayout);
	}

	public final void hideProgress() {
		ViewUtils.setViewVisible(progressLayout, false);
	}
	
	public final void applyFilter(final int filterType) {
        GridImageItem item = ItemUtils.getImageItem();
        
        if (gpuView != null && item != null) {
        	// type 1 only refreshes the item view
        	if (filterType != 1) {
        		boolean newSetBitmap = false;
        		Bitmap bitmap = null;
        		FilterPipeline pipeline;
        		FilterProperty property = item.getGpuFilter().getSettings();
        		
        		// The bitmap is loaded only when the GPU view holds no valid one; otherwise the
        		// image already held is re-rendered with the new settings.
        		if (!BitmapUtils.isValid(gpuView.getCurrentBitmap())) {
        			gpuView.resetImage();
        			newSetBitmap = true;
        			bitmap = item.getBitmap();
        			if (!BitmapUtils.isValid(bitmap))
        				return;
        		
        			minBitmapSide = Math.min(bitmap.getWidth(), bitmap.getHeight());
        		}
        		
        		// grain scales with the shorter bitmap side
        		if (minBitmapSide != 0) {
        			// For example, a 600 px short side gives 2.3*600/1200 = 1.15, and a 2400 px
        			// side gives 4.6.
        			property.setGrainSize(2.3f*minBitmapSide/1200.0f);
        		}
        		
        		int colorMode = FilterDefaults.NORMAL;
        		// Any rotation other than 90, 180 or 270 renders as NORMAL.
        		if (item.getRotation() == 90) {
        			colorMode = FilterDefaults.ROTATION_90;
        		} else if (item.getRotation() == 180) {
        			colorMode = FilterDefaults.ROTATION_180;
        		} else if (item.getRotation() == 270) {
        			colorMode = FilterDefaults.ROTATION_270;
        		}
        		
        		property.setColorMode(colorMode);

        		// type 64 updates the current pipeline instead of building a new one
        		if (filterType == 64 
        				&& gpuView.getFilter() != null) {
        			pipeline = (FilterPipeline)gpuView.getFilter();
        			pipeline.updateSettings(property);
        		} else {
        			pipeline = new FilterPipeline();	
        			pipeline.setHighPrecision(preferenceEnabled);
        			pipeline.setSwapXYOnRotation(true);
        			pipeline.setup(getContext(), property);
        			gpuView.setFilter(pipeline);
        		}
        		gpuView.setRotationAndSize(colorMode, item.getWidth(), item.getHeight());
        		// A freshly loaded bitmap goes in through setImage; otherwise requestRender
        		// redraws the held image with the changed settings.
        		if (newSetBitmap) {
        			gpuView.setImage(bitmap);
        		} else
        			gpuView.requestRender();
        	} 
        }
        
        // Bit 1 asks for an item-view repaint: 1 does only that, 64 updates filters without a
        // repaint, and 3 rebuilds the pipeline and also repaints.
        if (itemView != null && (filterType & 1) == 1) {
        	itemView.invalidate();
        }
    }

	/**
	 * Sizes the preview frame to the rect's width and height; the rect's position is ignored.
	 */
	public final void setPreviewSize(Rect r) {
		ViewGroup.LayoutParams param = previewLayout.getLayoutParams();
		param.width = r.width();
		param.height = r.height();
		previewLayout.setLayoutParams(param);
	}
}
