/*
 * Success handler for the share-loading chain, run on the main thread with the file path that
 * ShareSource emitted, which is why the value is cast to String. It reports a MainToEdit event,
 * clears the graphics items and hides progress. It then writes the mode back into the activity's
 * intent and opens the editor on that path with the same mode.
 */
package com.jalralin.collagemaker.imagemain;

import android.app.Activity;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.camera.AppInfo;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;

final class ShareMediaConsumer implements io.reactivex.functions.Consumer<Object> {
    final Activity activity;
    final int mode;
    final ImageMainPresenter presenter;

    ShareMediaConsumer(ImageMainPresenter imageMainPresenter, Activity activity, int mode) {
        this.presenter = imageMainPresenter;
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void accept(Object value) {
        final String filePath = (String) value;
        AppInfo.reportError(this.presenter.context, "ImageMainPresenter", "MainToEdit", "SharePhoto");
        LogUtils.log("TesterLog-Select Media", "从分享入口进入图片编辑页面");
        ItemUtils.clearItems();
        this.presenter.view.hideProgress();
        this.activity.getIntent().putExtra("EXTRA_KEY_MODE", this.mode);
        ImageMainPresenter.openImageEdit(this.activity, filePath, this.mode);
    }
}
