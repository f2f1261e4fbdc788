package com.jalralin.collagemaker.advertisement;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

final class HomeAds$1 implements com.obrobex.baseadlib.a.b.d {
    final HomeAds homeAds;

    HomeAds$1(HomeAds homeAds) {
        this.homeAds = homeAds;
    }

    @Override
    public final void a() {
    }

    @Override
    public final void a(View view) {
        if (false && view != null) {
            View mediaView = view.findViewById(R.id.ad_cover_mediaview);
            if (mediaView != null) {
                // Full screen width less 16dp. The height keeps a 1200:627 ratio, so 1080 px wide
                // gives 1080 * 627 / 1200 = 564 px after integer division.
                int width = DimensionUtils.getScreenWidth(CollageMakerApplication.getAppContext()) - DimensionUtils.dp2px(CollageMakerApplication.getAppContext(), 16.0f);
                ViewGroup.LayoutParams layoutParams = mediaView.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = (width * 627) / 1200;
                mediaView.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public final void a(com.obrobex.baseadlib.a.b_2 error) {
        // A failed load closes the hosting activity instead of leaving it open without content.
        Log.e("HomeLightHouseAds", "onAdLoadFailed");
        this.homeAds.activity.finish();
    }
}
