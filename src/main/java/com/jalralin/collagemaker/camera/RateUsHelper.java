/*
 * Shows the rate dialog built from the app's rate configuration and logs a Click_Rate event for
 * each choice the user makes. Rating and both feedback choices also mark the app as rated, and the
 * two feedback choices then open the error report screen with an empty string.
 */
package com.jalralin.collagemaker.camera;

import com.jalralin.collagemaker.activity.BaseActivity;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.dalrarix.lib.RateUsDialog;
import com.dalrarix.lib.callback.RateUsCallback;

public final class RateUsHelper
{
    public static void showRateDialog(final BaseActivity activity)
    {
        new RateUsDialog(AppInfo.getRateConfig()).show(activity,
            new RateUsCallback()
            {
                // activity is final so the anonymous callback can capture it; each callback uses
                // it for preferences, logging and fragment display.
                @Override
                public final void onRateUs()
                {
                    AppPreferences.markRated(activity);
                    EventLogger.logEvent(activity, "Click_Rate", "RateUs");
                }

                @Override
                public final void onSendFeedback()
                {
                    AppPreferences.markRated(activity);
                    EventLogger.logEvent(activity, "Click_Rate", "SendFeedback");
                    FragmentFactory.showErrReport(activity, "");
                }

                @Override
                public final void onManualFeedback()
                {
                    AppPreferences.markRated(activity);
                    EventLogger.logEvent(activity, "Click_Rate", "ManualFeedback");
                    FragmentFactory.showErrReport(activity, "");
                }

                @Override
                public final void onCancel()
                {
                    EventLogger.logEvent(activity, "Click_Rate", "CancelDialog");
                }
            }
        );
    }
}
