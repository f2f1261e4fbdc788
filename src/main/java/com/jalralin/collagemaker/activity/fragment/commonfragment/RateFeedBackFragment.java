/*
 * Shows a feedback dialog with a reject button that only dismisses it and a send-feedback button.
 * The send-feedback button dismisses the dialog, marks the app as rated and opens the error-report
 * dialog through FragmentFactory. Both buttons share one click listener that dispatches on the
 * view id. onViewCreated also appends a space and a 25dp emoji image to the dialog's message text.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.collagemaker.activity.fragment.base.BaseCommonDialogFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

public class RateFeedBackFragment extends BaseCommonDialogFragment {
    /**
     * Shared by both buttons. A click from any other id does nothing.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            if (view.getId() == R.id.reject_btn) {
                RateFeedBackFragment.this.dismissDialog();
            } else if (view.getId() == R.id.send_feedback_btn) {
                RateFeedBackFragment.this.dismissDialog();
                // The app is marked rated before the report dialog opens, so choosing feedback
                // counts as rated whether or not a report is then sent.
                AppPreferences.markRated(RateFeedBackFragment.this.context);
                // The report dialog uses the activity's fragment manager, so it is attached to the
                // activity rather than to this dismissed dialog.
                FragmentFactory.instantiateDialog(RateFeedBackFragment.this.context, ErrReportFragment.class, null).showDialog(RateFeedBackFragment.this.getActivity().getSupportFragmentManager());
            }
        }
    };

    @Override
    public final String getFragmentTag() {
        return "RateFeedBackFragment";
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_rate_feed_back_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        TextView rejectButton = (TextView) view.findViewById(R.id.reject_btn);
        TextView feedbackButton = (TextView) view.findViewById(R.id.send_feedback_btn);
        ViewUtils.setUpperCaseText(rejectButton, this.context);
        ViewUtils.setUpperCaseText(feedbackButton, this.context);
        rejectButton.setOnClickListener(this.clickListener);
        feedbackButton.setOnClickListener(this.clickListener);
        TextView contextTextView = (TextView) view.findViewById(R.id.feedback_context_tv);
        Drawable drawable = getResources().getDrawable(R.drawable.people_emoji_009);
        // ImageSpan draws the drawable at its bounds, so the bounds are set to a 25dp square
        // before the span is built.
        drawable.setBounds(0, 0, DimensionUtils.dpToPx(getContext(), 25.0f), DimensionUtils.dpToPx(getContext(), 25.0f));
        ImageSpan imageSpan = new ImageSpan(drawable);
        SpannableString spannableString = new SpannableString("face");
        // The span covers all 4 characters of "face", so the image is drawn in place of them.
        spannableString.setSpan(imageSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The space keeps the emoji apart from the message text already in the view; append leaves
        // that text in place.
        contextTextView.append(" ");
        contextTextView.append(spannableString);
    }
}
