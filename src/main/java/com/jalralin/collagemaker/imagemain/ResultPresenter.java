/*
 * Handles the result page's actions for its attached view. The rate prompt is offered only while
 * preferences say the app is unrated. A share tap builds a FileProvider uri for the saved image
 * and targets the row's package when it has one, falling back to the chooser when that app is
 * missing.
 */
package com.jalralin.collagemaker.imagemain;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.camera.ErrorReporter;
import com.jalralin.collagemaker.mvp.presenter.BasePresenter;
import com.jalralin.collagemaker.mvp.view.ResultView;

import java.io.File;

/**
 * The result page: offers the rate dialog while the app is not rated, and shares the saved image
 * with the app of the tapped share row (its tag), or through the system chooser.
 */
public class ResultPresenter extends BasePresenter<ResultView> {

    @Override
    public String getLogTag() {
        return "ResultPresenter";
    }

    public void showRateDialog(boolean has4rate, Activity activity) {
        // A detached view, a missing activity or an earlier rating all mean no dialog.
        if (view != null && activity != null && !AppPreferences.isRated(activity)) {
            view.showRateDialog(has4rate);
        }
    }

    public void onItemClick(Activity activity, RecyclerView.ViewHolder holder, String imagePath) {
        if (holder == null || !holder.itemView.isEnabled() || TextUtils.isEmpty(imagePath)) {
            return;
        }
        Uri uri = FileProvider.getUriForFile(activity,
                ErrorReporter.getAuthorityPrefix() + ErrorReporter.authoritySuffix, new File(imagePath));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content uri without storage permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        String packageName = (String) holder.itemView.getTag();
        try {
            if (packageName != null) {
                // A copy is targeted so that the original intent stays untargeted for the chooser
                // below.
                activity.startActivity(new Intent(intent).setPackage(packageName));
                return;
            }
        } catch (ActivityNotFoundException e) {
            // A missing app is logged, and the share falls through to the chooser.
            LogUtils.e(getLogTag(), packageName + " is not installed");
        }
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
