package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;

import com.jalralin.collagemaker.activity.widget.ColorSwatchView;

/**
 * The swatch tag must be an Integer index that is valid for tintColors on tab 0 and for
 * shadowColors otherwise.
 */
final class ImageAdjustFragment$7 implements View.OnClickListener {
    final ImageAdjustFragment this$0;

    ImageAdjustFragment$7(ImageAdjustFragment imageAdjustFragment) {
        this.this$0 = imageAdjustFragment;
    }

    @Override
    public final void onClick(View view) {
        ColorSwatchView colorSwatchView = (ColorSwatchView) view;
        if (this.this$0.selectedTab == 0) {
            this.this$0.colorParams.setTintColor(this.this$0.tintColors[((Integer) colorSwatchView.getTag()).intValue()]);
            // Colour 0 sets the intensity to 0. Any other colour starts at 0.5.
            if (this.this$0.colorParams.getTintColor() != 0) {
                this.this$0.colorParams.setTintIntensity(0.5f);
            } else {
                this.this$0.colorParams.setTintIntensity(0.0f);
            }
            this.this$0.updateColorLayout();
        } else {
            this.this$0.colorParams.setShadowColor(this.this$0.shadowColors[((Integer) colorSwatchView.getTag()).intValue()]);
            if (this.this$0.colorParams.getShadowColor() != 0) {
                this.this$0.colorParams.setShadowIntensity(0.5f);
            } else {
                this.this$0.colorParams.setShadowIntensity(0.0f);
            }
            this.this$0.updateColorLayout();
        }
        this.this$0.updateButtons();
        this.this$0.refreshUi(64);
    }
}
