/*
 * View contract for the sticker-picking screen, binding BaseView to StickerPickPresenter.
 */
package com.jalralin.collagemaker.stickerpickview;

import com.jalralin.collagemaker.mvp.view.BaseView;
import com.jalralin.collagemaker.stickerpick.StickerPickPresenter;

public interface StickerPickView extends BaseView<StickerPickPresenter> {
}
