/*
 * Produces the local file path for a shared item, running on an I/O thread when subscribed from
 * handleShareIntent. It turns the EXTRA_KEY_FILE_PATH extra into a Uri, grants read access to a
 * fixed package and resolves a path through BitmapUtils. If that gives no path, it copies the
 * content via ErrorReporter. It emits the path only if the file exists, and otherwise signals a
 * FileNotFoundException.
 */
package com.jalralin.collagemaker.imagemain;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.FileCheckUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.PathUtils;
import com.jalralin.collagemaker.camera.AppInfo;
import com.jalralin.collagemaker.camera.BitmapUtils;
import com.jalralin.collagemaker.camera.ErrorReporter;

import java.io.FileNotFoundException;

final class ShareSource implements ObservableOnSubscribe<String> {
    final Activity activity;
    final ImageMainPresenter presenter;

    ShareSource(ImageMainPresenter imageMainPresenter, Activity activity) {
        this.presenter = imageMainPresenter;
        this.activity = activity;
    }

    @Override
    public final void subscribe(ObservableEmitter<String> emitter) {
        boolean canConvert;
        Uri uri = Uri.parse(PathUtils.toUriString(this.activity.getIntent().getStringExtra("EXTRA_KEY_FILE_PATH")));
        // Only a URI of type 0 may be rewritten with PathUtils.convertUri, and only when granting
        // permission fails.
        if (DimensionUtils.getUriType(this.presenter.context, uri) != 0) {
            canConvert = false;
        } else {
            canConvert = true;
        }
        try {
            this.activity.grantUriPermission("vhs.vaporwave.glitcheffects.glitchphotoeditor", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (Exception e) {
            e.printStackTrace();
            AppInfo.reportError(this.presenter.context, "ImageMainPresenter", "grantUriPermission Exception", uri.toString());
            // The rewritten uri replaces the original for both the path lookup and the copy
            // fallback below.
            if (canConvert) {
                uri = PathUtils.convertUri(uri);
            }
        }
        String filePath = BitmapUtils.getPathFromUri(this.presenter.context, uri);
        if (filePath == null) {
            // No direct path available: show progress while the content is fetched another way
            this.presenter.view.showProgress();
            filePath = ErrorReporter.copyFromUri(this.presenter.context, uri);
        }
        LogUtils.log("ImageMainPresenter", "filePath = " + filePath);
        // When the file exists, exactly one path is emitted and the stream completes; otherwise
        // the error goes to ShareErrorConsumer.
        if (FileCheckUtils.exists(filePath)) {
            emitter.onNext(filePath);
            emitter.onComplete();
            return;
        }
        emitter.onError(new FileNotFoundException("file not found exception"));
        emitter.onComplete();
    }
}
