/*
 * Shows one pack and keeps its buy button in step with unlock and download state. While its view
 * exists it listens to download events and preference changes, and every event, whatever pack it
 * names, rebinds the button. bindBuyButton and onBuyClicked are static so list rows share the same
 * labels and click rules. Subclasses supply the pack type, the use action and how the pack is
 * rebuilt from saved state.
 */
package com.jalralin.collagemaker.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.camera.ResourceUtils;
import com.jalralin.collagemaker.store.bean.StoreItem;
import com.jalralin.collagemaker.store.bean.LocalizedText;
import com.jalralin.collagemaker.store.utils.StoreResourceUtils;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

/**
 * Detail page of one store pack: its icon, title, count and the button that buys, unlocks,
 * downloads or uses it. The pack survives recreation as its JSON under "mStoreBean".
 */
public abstract class StoreDetailFragment extends Fragment implements View.OnClickListener,
        CloudStoreManager.StoreDownloadListener, SharedPreferences.OnSharedPreferenceChangeListener {

    StoreItem storeBean;
    private TextView buyButton;

    /**
     * 1 for filter packs, 2 for light FX packs.
     */
    abstract int getFragmentType();

    abstract void onUseClicked();

    abstract void restoreStoreBean(Bundle bundle);

    /**
     * Must run before the view is created, because onViewCreated reads storeBean with no null
     * check unless restoreStoreBean has filled it.
     */
    public final void bindItem(StoreItem item, String from) {
        this.storeBean = item;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_store_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs first so that a recreated fragment has its pack back before any view is filled from
        // it.
        restoreStoreBean(savedInstanceState);
        view.findViewById(R.id.btn_back).setOnClickListener(this);
        buyButton = view.findViewById(R.id.buy);
        buyButton.setOnClickListener(this);
        Glide.with(this).load(storeBean.iconUrl).into((ImageView) view.findViewById(R.id.icon));
        LocalizedText texts = ResourceUtils.getLocalizedItem(storeBean);
        ((TextView) view.findViewById(R.id.title)).setText(texts != null ? texts.title : storeBean.name);
        ((TextView) view.findViewById(R.id.desc)).setText(getString(getFragmentType() == 1
                ? R.string.filter_count_desc : R.string.light_fx_count_desc, storeBean.count));
        bindBuyButton(buyButton, storeBean);
        // Registered here and removed in onDestroyView, so callbacks arrive only while the view
        // exists.
        CloudStoreManager.getInstance().addDownloadListener(this);
        StoreResourceUtils.registerListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CloudStoreManager.getInstance().removeDownloadListener(this);
        StoreResourceUtils.unregisterListener(this);
        // Cleared so that a callback which still arrives finds no button and refresh does nothing.
        buyButton = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (storeBean != null) {
            // Only the pack's JSON text is kept; a fragment with no pack saves nothing under the
            // key.
            outState.putString("mStoreBean", storeBean.json);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_back) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else if (onBuyClicked((AppCompatActivity) getActivity(), storeBean)) {
            onUseClicked();
        }
    }

    @Override
    public void onDownloadStart(String id) {
        refresh();
    }

    @Override
    public void onDownloadProgress(String id, int progress) {
        refresh();
    }

    @Override
    public void onDownloadSuccess(String id) {
        refresh();
    }

    @Override
    public void onDownloadFailed(String id) {
        refresh();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        refresh();
    }

    /**
     * Shared by every callback; all of them ignore the pack id and redraw the button from the
     * current state.
     */
    private void refresh() {
        if (buyButton != null) {
            bindBuyButton(buyButton, storeBean);
        }
    }

    /**
     * A locked paid pack shows its price (else "unlock"), a locked ad pack "free" with the ad icon;
     * otherwise the download state: "use" once downloaded, the percent while loading, "retry" after
     * a failure.
     */
    static void bindBuyButton(TextView button, StoreItem item) {
        Context context = button.getContext();
        boolean locked = StoreResourceUtils.isLocked(context, item.name);
        // Clears any ad icon left from an earlier binding, since only the ad branch sets one.
        button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // Null means no download is tracked under this name, -1 means a failed one, and other
        // values are the percent, for example 42 shown as "42%".
        Integer downloadState = CloudStoreManager.getInstance().getDownloadState(item.name);
        // The lock checks come first, so a locked pack shows its price or ad offer even while it
        // is downloading.
        if (locked && item.activeType == 2) {
            LocalizedText texts = ResourceUtils.getLocalizedItem(item);
            CharSequence price = CloudStoreManager.getInstance().getPrice(item.packageId,
                    texts != null && texts.price != null ? texts.price : "");
            // A pack whose list gives no price, as the sticker list, still shows a word
            button.setText(price.length() > 0 ? price : context.getString(R.string.unlock_btn));
        } else if (locked && item.activeType == 1) {
            button.setText(R.string.free);
            button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_watchads, 0, 0, 0);
        } else if (downloadState == null) {
            // "Free" covers both an unlocked pack not yet downloaded and a locked pack whose
            // activeType is neither 1 nor 2.
            button.setText(!locked && CloudStoreManager.isItemDownloaded(item) ? R.string.use : R.string.free);
        } else if (downloadState == -1) {
            button.setText(R.string.retry);
        } else {
            button.setText(downloadState + "%");
        }
    }

    /**
     * Buys a locked paid pack, offers the ad unlock for a locked ad pack, and otherwise starts
     * the download, which unlocks a free pack. Returns true when the pack is ready to use.
     */
    static boolean onBuyClicked(AppCompatActivity activity, StoreItem item) {
        // Uses the same lock test as bindBuyButton, so the action matches the label shown.
        boolean locked = StoreResourceUtils.isLocked(activity, item.name);
        if (locked && item.activeType == 2) {
            CloudStoreManager.getInstance().buyProduct(activity, item.packageId);
        } else if (locked && item.activeType == 1) {
            FragmentFactory.showUnLockSticker(activity, item);
        } else if (!locked && CloudStoreManager.isItemDownloaded(item)) {
            return true;
        } else {
            // Reached by an unlocked pack not yet downloaded, and by a locked pack of any other
            // activeType.
            CloudStoreManager.getInstance().startItemDownload(item);
        }
        return false;
    }
}
