package com.dalrarix.lib.callback;

/**
 * Hears which way the user left the rate-us dialog.
 */
public interface RateUsCallback {

	/** Rated high enough to be sent to the store page. */
	void onRateUs();

	/** Rated lower, so asked for feedback instead. */
	void onSendFeedback();

	/** Chose to write feedback without rating. */
	void onManualFeedback();

	/** Closed the dialog without a choice. */
	void onCancel();
}
