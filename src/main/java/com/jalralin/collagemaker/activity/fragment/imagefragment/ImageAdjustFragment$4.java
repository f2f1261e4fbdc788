package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.support.design.widget.TabLayout;

/**
 * Keeps selectedTab in step with the chosen tab. Values other than 0 and 1 leave it unchanged, but
 * the buttons and colour layout are still refreshed.
 */
final class ImageAdjustFragment$4 implements TabLayout.b_2 {
    final ImageAdjustFragment this$0;

    ImageAdjustFragment$4(ImageAdjustFragment imageAdjustFragment) {
        this.this$0 = imageAdjustFragment;
    }

    @Override
    public final void a(TabLayout.e tab) {
        switch (tab.c()) {
            case 0:
                this.this$0.selectedTab = 0;
                break;
            case 1:
                this.this$0.selectedTab = 1;
                break;
        }
        this.this$0.updateButtons();
        this.this$0.updateColorLayout();
    }
}
