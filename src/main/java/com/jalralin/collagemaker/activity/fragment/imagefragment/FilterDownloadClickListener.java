/*
 * Handles the buy button of the pro layout for a locked entry that has no store item. On click it
 * checks StoreResourceUtils.isUnlocked for the stored path, which is the entry's tag, and only
 * when that holds starts buyProduct with the entry's tag from the fragment's activity; otherwise
 * the click does nothing.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.view.View;

import com.jalralin.collagemaker.filter.model.FilterInfo;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.utils.StoreResourceUtils;

final class FilterDownloadClickListener implements View.OnClickListener {
    final BaseFilterFragment mFragment;
    final FilterInfo mFilterInfo;
    final String mPath;

    FilterDownloadClickListener(BaseFilterFragment fragment, String path, FilterInfo filterInfo) {
        this.mFragment = fragment;
        this.mPath = path;
        this.mFilterInfo = filterInfo;
    }

    @Override
    public final void onClick(View v) {
        if (StoreResourceUtils.isUnlocked(this.mFragment.appContext, this.mPath)) {
            CloudStoreManager.getInstance().buyProduct(this.mFragment.activity, this.mFilterInfo.getTag());
        }
    }
}
