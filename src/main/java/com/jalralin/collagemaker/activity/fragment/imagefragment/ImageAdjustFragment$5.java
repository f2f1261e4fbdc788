package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;

/**
 * Resets the fragment's UI state on click.
 */
final class ImageAdjustFragment$5 implements View.OnClickListener {
    final ImageAdjustFragment this$0;

    ImageAdjustFragment$5(ImageAdjustFragment imageAdjustFragment) {
        this.this$0 = imageAdjustFragment;
    }

    @Override
    public final void onClick(View view) {
        this.this$0.resetUiState();
    }
}
