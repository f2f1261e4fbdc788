package com.jalralin.collagemaker.advertisement;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Paint;

final class HomeAds$2 implements com.obrobex.baseadlib.HouseAd.Sources {
        final HomeAds homeAds;
        final com.obrobex.baseadlib.a.d adList;

        HomeAds$2(HomeAds homeAds, com.obrobex.baseadlib.a.d adList) {
            this.homeAds = homeAds;
            this.adList = adList;
        }

        public final com.obrobex.baseadlib.a.d getAdSources() {
            // Appends the home sources to the list captured at construction.
            return AdLoaderHelper.addHomeAdSources(this.homeAds.activity, this.adList);
        }

        public final List getActivityList() {
            // The list is rebuilt whenever it is null or empty. It always holds just the home
            // activity and is kept on HomeAds, so later calls return the same list.
            if (this.homeAds.activityList == null || this.homeAds.activityList.isEmpty()) {
                this.homeAds.activityList = new ArrayList();
                new Paint(1);
                Activity activity = this.homeAds.activity;
                this.homeAds.activityList.add(activity);
            }
            return this.homeAds.activityList;
        }
    }
