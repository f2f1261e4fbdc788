/*
 * Shows a home-screen house ad for one Activity and ends that Activity when the ad is done.
 * fillBanner creates a HouseAd for the given FrameLayout and gives it three helpers: AdSources,
 * which builds the source list through AdLoaderHelper.addHomeAdSources, a load listener and a
 * close listener. A load failure, a close or a finish event each calls finish() on the Activity.
 * The nested classes share state only through the outer HomeAds instance.
 */
package com.jalralin.collagemaker.advertisement;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.obrobex.baseadlib.HouseAd;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

import java.util.ArrayList;
import java.util.List;

public final class HomeAds {

    Activity activity;

    /**
     * Filled on demand by AdSources.
     */
    List activityList = null;

    public HomeAds(Activity activity) {
        this.activity = activity;
    }

    /**
     * Readiness comes from HouseAd.isReady for the stored activity; no field of this class other
     * than activity is involved.
     */
    public final boolean isLoaded() {
        return HouseAd.isReady(this.activity);
    }

    /**
     * Loads the house ad into the view; AdLoadListener hears the result and AdCloseListener its
     * close.
     */
    public final void fillBanner(FrameLayout view) {
        // Each call builds a new d(null) list, so no sources carry over from an earlier call.
        new HouseAd(view, new AdSources(this, new com.obrobex.baseadlib.a.d(null)), new AdLoadListener(this), new AdCloseListener(this));
    }

    static final class AdLoadListener implements com.obrobex.baseadlib.a.b.d {
        final HomeAds homeAds;

        AdLoadListener(HomeAds homeAds) {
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
            // A failed load ends the Activity, just as closing the ad does.
            Log.e("HomeLightHouseAds", "onAdLoadFailed");
            this.homeAds.activity.finish();
        }
    }

    static final class AdSources implements HouseAd.Sources {
        final HomeAds homeAds;
        final com.obrobex.baseadlib.a.d adList;

        AdSources(HomeAds homeAds, com.obrobex.baseadlib.a.d adList) {
            this.homeAds = homeAds;
            this.adList = adList;
        }

        public final com.obrobex.baseadlib.a.d getAdSources() {
            return AdLoaderHelper.addHomeAdSources(this.homeAds.activity, this.adList);
        }

        /**
         * The list is rebuilt whenever it is null or empty, so the returned list always holds at
         * least the owning activity. A non-empty list that is already present is returned
         * unchanged.
         */
        public final List getActivityList() {
            if (this.homeAds.activityList == null || this.homeAds.activityList.isEmpty()) {
                this.homeAds.activityList = new ArrayList();
                this.homeAds.activityList.add(this.homeAds.activity);
            }
            return this.homeAds.activityList;
        }
    }

    static final class AdCloseListener implements HouseAd.CloseListener {
        final HomeAds homeAds;

        AdCloseListener(HomeAds homeAds) {
            this.homeAds = homeAds;
        }

        /**
         * Close and finish both end the activity, so the host screen does not stay open after the
         * ad.
         */
        public final void onClose() {
            this.homeAds.activity.finish();
        }

        public final void onFinish() {
            this.homeAds.activity.finish();
        }
    }
}
