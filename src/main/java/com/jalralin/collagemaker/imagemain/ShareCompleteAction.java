/*
 * Completion action for the share-loading chain that does nothing, so the end of the stream has no
 * further effect.
 */
package com.jalralin.collagemaker.imagemain;

final class ShareCompleteAction implements io.reactivex.functions.Action {
    final ImageMainPresenter presenter;

    ShareCompleteAction(ImageMainPresenter imageMainPresenter) {
        this.presenter = imageMainPresenter;
    }

    @Override
    public final void run() {
    }
}
