/*
 * Lists the cloud store's light-fx packs in a two-column banner grid and returns a pick to its
 * caller. onCreate uses CloudStoreManager's cached light-fx items when present, otherwise it
 * requests a store data load. A tapped item removes this fragment, then ends StoreActivity with
 * the item's name and result code 3. In ImageEditActivity it instead makes a visible
 * ImageLightFxFragment select the item by name. Detail pages come from createDetailFragment, which
 * yields a LightFxDetailFragment.
 */
package com.jalralin.collagemaker.store;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageLightFxFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.store.bean.StoreItem;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

import java.util.List;

public class LightFxStoreFragment extends StoreListFragment {

	@Override
	protected final List<StoreItem> loadItems() {
		return CloudStoreManager.getInstance().getLightFxItems();
	}

	@Override
	protected final StoreDetailFragment createDetailFragment() {
		return new LightFxDetailFragment();
	}

	@Override
	protected final int getLayoutRes() {
		return R.layout.item_store_banner;
	}

	@Override
	protected final int getSpanCount() {
		// Two items per row, with 15 dp horizontal and 20 dp vertical gaps converted for the
		// current context.
		return 2;
	}

	@Override
	protected final int getHorizontalSpacing() {
		return DimensionUtils.dp2px(getContext(), 15.0f);
	}

	@Override
	protected final int getVerticalSpacing() {
		return DimensionUtils.dp2px(getContext(), 20.0f);
	}

	@Override
	protected final void onItemClicked(StoreItem item) {
		// Removal happens before the result is delivered, whichever host activity is present.
		FragmentFactory.removeFragment((AppCompatActivity) this.getActivity(),
				LightFxStoreFragment.class);
		if (this.getActivity() instanceof StoreActivity) {
			((StoreActivity) getActivity()).finishWithResult(item.name, 3);
		} else if (this.getActivity() instanceof ImageEditActivity) {
			ImageLightFxFragment fragment = FragmentFactory.findFragment(
					(AppCompatActivity) this.getActivity(), ImageLightFxFragment.class);
			if (fragment != null && fragment.isVisible()) {
				fragment.selectItemByName(item.name);
			}
		}
	}

	@Override
	protected final void bindCountText(TextView countView, int count) {
		ViewUtils.setViewVisible(countView, true);
		// The count is substituted into light_fx_count_desc and the view is made visible first.
		ViewUtils.setTextIfNotEmpty(countView,
				getString(R.string.light_fx_count_desc, Integer.valueOf(count)));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<StoreItem> storeItems = CloudStoreManager.getInstance().getLightFxItems();
		// An empty cache only triggers the load; setStoreItems is not called in that case.
		if (storeItems.isEmpty()) {
			CloudStoreManager.getInstance().loadStoreData();
		} else {
			setStoreItems(storeItems);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle bundle) {
		super.onViewCreated(view, bundle);

		// Uses the inherited titleView, which is available once super.onViewCreated has run.
		titleView.setText(R.string.text_light_fx);
		ViewUtils.capitalizeFirstLetter(titleView, getContext());
	}
}
