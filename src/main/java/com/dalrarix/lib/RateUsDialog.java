/*
 * Shows a modal dialog with a five-star bar and reports how it was left to a RateUsCallback, with
 * one callback call per button press or cancel. The rating is read only when the positive button
 * is pressed. It is compared with the configured threshold to choose between opening the store
 * page followed by onRateUs, or onSendFeedback. The neutral button reports onManualFeedback
 * whatever the stars show. The negative button, and a cancel by back press or outside touch, both
 * report onCancel.
 */
package com.dalrarix.lib;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RatingBar;

import com.dalrarix.lib.callback.RateUsCallback;
import com.jalralin.baseutils.utils.DimensionUtils;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

/**
 * Asks for a star rating. A rating of at least the config's storeStars opens the app's store
 * page; a lower one asks for feedback.
 */
public final class RateUsDialog {

	public static final class RateConfig {
		/**
		 * Compared with a whole-star rating; e.g. with 4, ratings 4 and 5 go to the store and 1 to
		 * 3 go to feedback. Above 5 every rating goes to feedback, and 0 or less sends even an
		 * untouched bar (rating 0) to the store.
		 */
		final int storeStars;

		public RateConfig(int storeStars) {
			this.storeStars = storeStars;
		}
	}

	private final RateConfig config;

	public RateUsDialog(RateConfig config) {
		this.config = config;
	}

	public final void show(final Activity activity, final RateUsCallback callback) {
		final RatingBar ratingBar = new RatingBar(activity);
		ratingBar.setNumStars(5);
		// Whole steps keep the rating a count of stars, so the comparison with storeStars never
		// meets a half star.
		ratingBar.setStepSize(1.0f);
		// Wrapped so the bar keeps its five stars instead of stretching to the dialog's width.
		FrameLayout frame = new FrameLayout(activity);
		frame.addView(ratingBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		new AlertDialog.Builder(activity)
				.setTitle(R.string.rate_us_title)
				.setMessage(R.string.rate_us_message)
				.setView(frame)
				.setPositiveButton(R.string.rate_us_rate, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (ratingBar.getRating() >= config.storeStars) {
							DimensionUtils.openAppStorePage(activity, activity.getPackageName());
							callback.onRateUs();
						} else {
							callback.onSendFeedback();
						}
					}
				})
				.setNeutralButton(R.string.rate_us_feedback, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onManualFeedback();
					}
				})
				.setNegativeButton(R.string.rate_us_later, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onCancel();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						callback.onCancel();
					}
				})
				.show();
	}
}
