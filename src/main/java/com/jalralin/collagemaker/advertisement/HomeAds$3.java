package com.jalralin.collagemaker.advertisement;

final class HomeAds$3 implements com.obrobex.baseadlib.HouseAd.CloseListener {
        final HomeAds homeAds;

        HomeAds$3(HomeAds homeAds) {
            this.homeAds = homeAds;
        }

        /**
         * Both close and finish end the hosting activity.
         */
        public final void onClose() {
            this.homeAds.activity.finish();
        }

        public final void onFinish() {
            this.homeAds.activity.finish();
        }
    }
