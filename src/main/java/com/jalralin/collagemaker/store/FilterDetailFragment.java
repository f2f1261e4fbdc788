/*
 * Handles the "use" action and state restoration for a filter pack's detail page in the store. On
 * "use", the click is logged, and the pack's name goes back to a hosting StoreActivity as result
 * code 2. Inside ImageEditActivity, the detail and filter list fragments are removed instead, and
 * a visible FilterEditFragment selects the filter by that name. restoreStoreBean rebuilds the pack
 * from the JSON string saved under "mStoreBean" when the fragment is recreated without a pack.
 */
package com.jalralin.collagemaker.store;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.store.bean.FilterPack;
import com.jalralin.collagemaker.camera.EventLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterDetailFragment extends StoreDetailFragment {

    @Override
    final int getFragmentType() {
        // Type code for filter details; the light-fx detail page returns 2 from the same method.
        return 1;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
    }

    @Override
    final void onUseClicked() {
        EventLogger.logEvent(getActivity(), "Click_Use", "FilterDetail");
        if (getActivity() instanceof StoreActivity) {
            ((StoreActivity) getActivity()).finishWithResult(storeBean.name, 2);
        } else {
            // Both store fragments are removed before the editor is updated; an editor fragment
            // that is missing or not visible is left unchanged.
            FragmentFactory.removeFragment((AppCompatActivity) this.getActivity(),
                    FilterDetailFragment.class);
            FragmentFactory.removeFragment((AppCompatActivity) this.getActivity(),
                    FilterStoreFragment.class);

            if (getActivity() instanceof StoreActivity) {
                ((StoreActivity) getActivity()).finishWithResult(storeBean.name, 2);
            } else if (this.getActivity() instanceof ImageEditActivity) {
                com.jalralin.collagemaker.activity.fragment.imagefragment.FilterEditFragment fragment = FragmentFactory.findFragment(
                        (AppCompatActivity) this.getActivity(), com.jalralin.collagemaker.activity.fragment.imagefragment.FilterEditFragment.class);
                if (fragment != null && fragment.isVisible()) {
                    fragment.selectFilterByKey(storeBean.name);
                }
            }
        }
    }

    @Override
    final void restoreStoreBean(Bundle bundle) {
        try {
            // A pack already held wins over saved state, and a null bundle or an empty string
            // leaves storeBean as it is.
            if (bundle != null && this.storeBean == null) {
                String mStoreBean = bundle.getString("mStoreBean");
                if (!TextUtils.isEmpty(mStoreBean)) {
                    LogUtils.e("StoreFilterDetailFragment", "restore storeFilterBean from bundle");
                    this.storeBean = FilterPack.fromJson(new JSONObject(mStoreBean));
                }
            }
        } catch (JSONException e) {
            // Malformed JSON leaves storeBean null; the error is only logged.
            e.printStackTrace();
            LogUtils.e("StoreFilterDetailFragment", "restore storeFilterBean occur exception");
        }
    }
}
