/*
 * Shows a rating-prompt dialog with a reject button and a rate button, and updates stored rating
 * counters according to how it closes. Each button dismisses the dialog and records its choice as
 * a tag on the root view: 0 for reject, 1 for rate. onDismiss reads that tag and, unless it is 1,
 * applies the same counter rules as the reject button. The rate button opens the store page for
 * the activity's package and marks the app as rated.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.collagemaker.activity.fragment.base.BaseCommonDialogFragment;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

public class Give5RateFragment extends BaseCommonDialogFragment {
    /**
     * Kept so onDismiss can read the tag that the button handlers set on it.
     */
    private View rootView;

    @Override
    public final String getFragmentTag() {
        return "Give5RateFragment";
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_give_5_rate_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.rootView = view;
        TextView rejectButton = (TextView) this.rootView.findViewById(R.id.reject_btn);
        TextView rateButton = (TextView) this.rootView.findViewById(R.id.give5rate_btn);
        ViewUtils.setUpperCaseText(rejectButton, this.context);
        ViewUtils.setUpperCaseText(rateButton, this.context);
        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Give5RateFragment.this.dismissDialog();
                // Tag 0 tells onDismiss that the user rejected.
                Give5RateFragment.this.rootView.setTag(0);
                int rateCount = AppPreferences.getRateCount(Give5RateFragment.this.context);
                // With rate count 1 and a saved count of at least 3, the saved count is set to -2,
                // so a saved count of 3 becomes -2. With rate count 2 the app is marked rated
                // instead. Any other rate count changes nothing.
                if (rateCount == 1 && AppPreferences.getSavedCount(Give5RateFragment.this.context) >= 3) {
                    AppPreferences.setSavedCount(Give5RateFragment.this.context, -2);
                } else if (rateCount == 2) {
                    AppPreferences.markRated(Give5RateFragment.this.context);
                }
            }
        });
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Give5RateFragment.this.dismissDialog();
                // Tag 1 makes onDismiss skip the counter rules, because the app has just been
                // marked rated here.
                Give5RateFragment.this.rootView.setTag(1);
                DimensionUtils.openAppStorePage(Give5RateFragment.this.context, Give5RateFragment.this.getActivity().getPackageName());
                AppPreferences.markRated(Give5RateFragment.this.context);
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // A null tag means neither button set one before the dialog closed. Null and 0 both take
        // the reject rules below.
        Integer num = (Integer) this.rootView.getTag();
        if (num == null || num == 0) {
            int rateCount = AppPreferences.getRateCount(this.context);
            if (rateCount == 1 && AppPreferences.getSavedCount(this.context) >= 3) {
                AppPreferences.setSavedCount(this.context, -2);
            } else if (rateCount == 2) {
                AppPreferences.markRated(this.context);
            }
        }
    }
}
