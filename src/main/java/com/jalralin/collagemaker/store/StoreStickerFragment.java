/*
 * Fills the store's sticker grid from CloudStoreManager and, when a pack is tapped, passes that
 * pack's name back to whichever screen hosts the store. The host can be the store activity or the
 * image editor.
 */
package com.jalralin.collagemaker.store;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageStickerFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.store.bean.StoreItem;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

import java.util.List;

/**
 * The store's sticker tab: every sticker pack of CloudStoreManager, in the same two-column grid as
 * FilterStoreFragment. A sticker pack is its single image, so it has no detail page and no count.
 */
public class StoreStickerFragment extends StoreListFragment {

	@Override
	protected final List<StoreItem> loadItems() {
		// Returns the manager's current list as it is now. It can be empty before the store data
		// has loaded, which is why onCreate checks it.
		return CloudStoreManager.getInstance().getStickerItems();
	}

	@Override
	protected final StoreDetailFragment createDetailFragment() {
		return null;
	}

	@Override
	protected final int getLayoutRes() {
		return R.layout.item_store_banner;
	}

	@Override
	protected final int getSpanCount() {
		return 2;
	}

	@Override
	protected final int getHorizontalSpacing() {
		// dp2px scales by screen density, so 15 dp is 45 px on a 3x screen.
		return DimensionUtils.dp2px(getContext(), 15.0f);
	}

	@Override
	protected final int getVerticalSpacing() {
		return DimensionUtils.dp2px(getContext(), 20.0f);
	}

	@Override
	protected final void onItemClicked(StoreItem item) {
		// Result 1 opens the editor's sticker tool, where the downloaded sticker is listed.
		if (getActivity() instanceof StoreActivity) {
			((StoreActivity) getActivity()).finishWithResult(item.name, 1);
		} else if (getActivity() instanceof ImageEditActivity) {
			// Only a sticker tool that is already present in the editor is told about the pack. If
			// none is found, the tap does nothing.
			ImageStickerFragment fragment = FragmentFactory.findFragment((AppCompatActivity) getActivity(),
					ImageStickerFragment.class);
			if (fragment != null) {
				fragment.onStickerDownloaded(item.name);
			}
		}
	}

	@Override
	protected final void bindCountText(TextView countView, int count) {
		// The row's count stays hidden
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<StoreItem> storeItems = CloudStoreManager.getInstance().getStickerItems();
		// An empty list starts loading the store data instead of showing an empty grid. The items
		// are set here only when they were already loaded.
		if (storeItems.isEmpty()) {
			CloudStoreManager.getInstance().loadStoreData();
		} else {
			setStoreItems(storeItems);
		}
	}
}
