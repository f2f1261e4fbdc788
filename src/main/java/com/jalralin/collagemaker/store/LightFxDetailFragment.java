/*
 * Handles the "use" action and state restoration for a light-fx pack's detail page. On "use", the
 * click is logged, and the pack's name returns to StoreActivity with result code 3. In
 * ImageEditActivity, the detail and light-fx list fragments are removed instead, and a visible
 * ImageLightFxFragment selects the item by name. restoreStoreBean parses a LightFxPack from the
 * "mStoreBean" JSON string when no pack is set.
 */
package com.jalralin.collagemaker.store;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageLightFxFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.store.bean.LightFxPack;
import com.jalralin.collagemaker.camera.EventLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class LightFxDetailFragment extends StoreDetailFragment {
	@Override
	final int getFragmentType() {
		// Type code 2 distinguishes this page from the filter detail, which returns 1.
		return 2;
	}

	@Override
	public void onViewCreated(View view, Bundle bundle) {
		super.onViewCreated(view, bundle);
	}

	@Override
	final void onUseClicked() {
		EventLogger.logEvent(getActivity(), "Click_Use", "LightFxDetail");
		if (getActivity() instanceof StoreActivity) {
			((StoreActivity) getActivity()).finishWithResult(storeBean.name, 3);
		} else {
			FragmentFactory.removeFragment((AppCompatActivity) this.getActivity(),
					LightFxDetailFragment.class);
			// An ImageLightFxFragment that is missing or hidden is not told about the selection.
			FragmentFactory.removeFragment((AppCompatActivity) this.getActivity(),
					LightFxStoreFragment.class);

			if (getActivity() instanceof StoreActivity) {
				((StoreActivity) getActivity()).finishWithResult(storeBean.name, 3);
			} else if (this.getActivity() instanceof ImageEditActivity) {
				ImageLightFxFragment fragment = FragmentFactory
						.findFragment((AppCompatActivity) this.getActivity(),
								ImageLightFxFragment.class);
				if (fragment != null && fragment.isVisible()) {
					fragment.selectItemByName(storeBean.name);
				}
			}
		}
	}

	@Override
	final void restoreStoreBean(Bundle bundle) {
		try {
			// A pack already held is kept; a JSON error below is logged and leaves storeBean null.
			if (bundle != null && this.storeBean == null) {
				String mStoreBean = bundle.getString("mStoreBean");
				if (!TextUtils.isEmpty(mStoreBean)) {
					LogUtils.e("StoreLightFxDetailFragment", "restore storeLightFxBean from bundle");
					this.storeBean = LightFxPack.fromJson(new JSONObject(mStoreBean));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtils.e("StoreLightFxDetailFragment", "restore storeLightFxBean occur exception");
		}
	}
}
