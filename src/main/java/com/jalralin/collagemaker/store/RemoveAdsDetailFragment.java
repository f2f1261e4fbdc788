/*
 * Shows the remove-ads purchase page and keeps its buy button in step with the purchase state.
 * Title and description come from the sticker pack info's localized texts for the device language,
 * then fall back to the "en" entry, then to string resources. Once ads are removed, the button
 * reads "installed" and is disabled; otherwise it shows a price and starts the purchase. The
 * fragment listens for preference changes from onViewCreated to onDestroyView and refreshes the
 * button when the remove-ads product key changes.
 */
package com.jalralin.collagemaker.store;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.store.bean.StickerPackInfo;
import com.jalralin.collagemaker.store.bean.LocalizedText;
import com.jalralin.collagemaker.store.utils.StoreResourceUtils;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

public class RemoveAdsDetailFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener {
	/**
	 * Null until onViewCreated assigns it, which is why updatePurchaseButton checks it before use.
	 */
	private TextView buyButton;

	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
		return layoutInflater.inflate(R.layout.fragment_store_removead_detail, viewGroup, false);
	}

	public void onViewCreated(View view, Bundle bundle) {
		String title;
		String description;
		super.onViewCreated(view, bundle);
		StickerPackInfo packInfo = CloudStoreManager.getInstance().getStickerPackInfo();
		if (packInfo == null || packInfo.details == null) {
			description = null;
			title = null;
		} else {
			LocalizedText texts = packInfo.details.localizedTexts.get(DimensionUtils.getLanguage(view.getContext()));
			LocalizedText englishTexts = packInfo.details.localizedTexts.get("en");
			if (texts != null) {
				title = texts.title;
				description = texts.description;
			} else {
				title = null;
				description = null;
			}
			// Each field falls back on its own: a localized title with an empty description takes
			// only the description from "en".
			if (TextUtils.isEmpty(title) && englishTexts != null) {
				title = englishTexts.title;
			}
			if (TextUtils.isEmpty(description) && englishTexts != null) {
				description = englishTexts.description;
			}
		}
		// Also reached with nulls when pack info or its details are missing, so the resource
		// strings fill both fields.
		if (TextUtils.isEmpty(title)) {
			title = getString(R.string.remove_ads);
		}
		if (TextUtils.isEmpty(description)) {
			description = getString(R.string.remove_ads_desc);
		}
		this.buyButton = view.findViewById(R.id.btn_buy);
		updatePurchaseButton();
		TextView textView = view.findViewById(R.id.tv_desc);
		((TextView) view.findViewById(R.id.tv_title)).setText(title);
		textView.setText(description);
		view.findViewById(R.id.btn_back).setOnClickListener(this);
		// Registered after the button exists so a change callback can update it; onDestroyView
		// unregisters it.
		StoreResourceUtils.registerListener(this);
	}

	public void onDestroyView() {
		super.onDestroyView();
		StoreResourceUtils.unregisterListener(this);
	}

	private void updatePurchaseButton() {
		String productPrice;
		String price;
		if (this.buyButton != null) {
			// Purchased state takes precedence: the button is disabled and its click listener
			// cleared, so no buy can start.
			if (StoreResourceUtils.isAdRemoved(CollageMakerApplication.getAppContext())) {
				this.buyButton.setText(R.string.installed);
				this.buyButton.setOnClickListener(null);
				this.buyButton.setEnabled(false);
				return;
			}
			StickerPackInfo packInfo = CloudStoreManager.getInstance().getStickerPackInfo();
			if (packInfo == null || packInfo.details == null) {
				productPrice = null;
			} else {
				LocalizedText texts = packInfo.details.localizedTexts.get(DimensionUtils.getLanguage(getActivity()));
				LocalizedText englishTexts = packInfo.details.localizedTexts.get("en");
				if (texts != null) {
					price = texts.price;
				} else {
					price = null;
				}
				// The price falls back from the device language to "en", then to "$2.99" below.
				// That value is passed to getPrice together with the product id.
				productPrice = (TextUtils.isEmpty(price) && englishTexts != null) ? englishTexts.price : price;
			}
			if (TextUtils.isEmpty(productPrice)) {
				productPrice = "$2.99";
			}
			// getPrice receives the product id and the fallback price text, and its result is
			// formatted into remove_ads_buy.
			this.buyButton.setText(getString(R.string.remove_ads_buy, CloudStoreManager.getInstance().getPrice("vhs.vaporwave.glitcheffects.glitchphotoeditor.removeads", productPrice)));
			this.buyButton.setOnClickListener(this);
			this.buyButton.setEnabled(true);
		}
	}

	public void onClick(View view) {
		// Clicks arriving after the fragment is detached, or while the activity finishes, are
		// ignored.
		if (isAdded() && getActivity() != null && !getActivity().isFinishing()) {
			switch (view.getId()) {
				case R.id.btn_buy:
					CloudStoreManager.getInstance().buyProduct(getActivity(), "vhs.vaporwave.glitcheffects.glitchphotoeditor.removeads");
					return;
				case R.id.btn_back:
					// The removal is animated with bottom_out and committed allowing state loss,
					// then the back stack is popped.
					getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(0, R.anim.bottom_out).remove(this).commitAllowingStateLoss();
					getActivity().getSupportFragmentManager().popBackStack();
					return;
				default:
					return;
			}
		}
	}

	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String str) {
		LogUtils.e("StoreRemoveAdDetailFragment", "onSharedPreferenceChanged key = " + str);
		// Only the remove-ads product key triggers a refresh; other keys are just logged.
		if ("vhs.vaporwave.glitcheffects.glitchphotoeditor.removeads".equals(str)) {
			updatePurchaseButton();
		}
	}
}
