/*
 * Reads the HAS_REPORT_FEEDBACK boolean from a Bundle through the inherited getBooleanFlag helper.
 */
package com.jalralin.collagemaker.appdata;

import android.os.Bundle;

public final class FeedbackFlags extends SavedStateReader {
    public FeedbackFlags() {
    }

    public static boolean hasReportFeedback(Bundle bundle) {
        return getBooleanFlag(bundle, "HAS_REPORT_FEEDBACK");
    }

}
