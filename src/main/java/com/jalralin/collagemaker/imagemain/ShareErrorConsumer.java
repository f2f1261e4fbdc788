/*
 * Error handler for the share-loading chain: on the main thread it shows the open-failed toast and
 * hides the progress indicator that ShareSource may have shown while copying the file.
 */
package com.jalralin.collagemaker.imagemain;

import android.widget.Toast;

import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

final class ShareErrorConsumer implements io.reactivex.functions.Consumer<Object> {
    final ImageMainPresenter presenter;

    ShareErrorConsumer(ImageMainPresenter imageMainPresenter) {
        this.presenter = imageMainPresenter;
    }

    @Override
    public final void accept(Object error) {
        Toast.makeText(this.presenter.context, this.presenter.context.getResources().getString(R.string.open_image_failed_hint), Toast.LENGTH_SHORT).show();
        this.presenter.view.hideProgress();
    }
}
