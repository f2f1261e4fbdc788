/*
 * Handles the buy button of the pro layout when the locked entry comes from the store. When
 * StoreResourceUtils.isUnlocked holds for the item's name, activeType picks the action: 2 starts
 * buyProduct for the package id, 1 opens the unlock screen through
 * FragmentFactory.showUnLockSticker, and any other value does nothing. When it does not hold, the
 * item's download is started instead.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;

import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.bean.StoreItem;
import com.jalralin.collagemaker.store.utils.StoreResourceUtils;

final class StoreItemClickListener implements View.OnClickListener {
    final  StoreItem mStoreItem;
    final BaseFilterFragment mFragment;

    StoreItemClickListener(BaseFilterFragment fragment, StoreItem storeItem) {
        this.mFragment = fragment;
        this.mStoreItem = storeItem;
    }

    @Override
    public final void onClick(View v) {
        if (StoreResourceUtils.isUnlocked(this.mFragment.appContext, this.mStoreItem.name)) {
            if (this.mStoreItem.activeType == 2) {
                CloudStoreManager.getInstance().buyProduct(this.mFragment.activity, this.mStoreItem.packageId);
            } else if (this.mStoreItem.activeType == 1) {
                FragmentFactory.showUnLockSticker(this.mFragment.activity,  this.mStoreItem);
            }
        } else {
            CloudStoreManager.getInstance().startItemDownload(this.mStoreItem);
        }
    }
}
