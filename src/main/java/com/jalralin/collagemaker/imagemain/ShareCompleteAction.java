package com.jalralin.collagemaker.imagemain;

/**
 * Completion callback for the share load; it only holds the presenter and adds no behaviour.
 */
final class ShareCompleteAction implements a.b.d.a_2 {
    final ImageMainPresenter presenter;

    ShareCompleteAction(ImageMainPresenter imageMainPresenter) {
        this.presenter = imageMainPresenter;
    }
}
