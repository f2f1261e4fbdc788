/*
 * Base fragment for the editor screens that inflates a subclass-supplied layout, binds it with
 * ButterKnife and logs lifecycle steps. It keeps the host as an AppCompatActivity from onAttach
 * and finds the shared GPU image view and the store banner in that activity, not in its own
 * layout. bindBanner fills the banner from a StoreItem and wires clicks to a detail page, a
 * purchase or unlock, or a download, while hideBuyBanner undoes it.
 */
package com.jalralin.collagemaker.activity.fragment.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.camera.EventLogger;
import com.jalralin.collagemaker.camera.ResourceUtils;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.StoreDetailFragment;
import com.jalralin.collagemaker.store.bean.StoreItem;
import com.jalralin.collagemaker.store.bean.LocalizedText;
import com.jalralin.collagemaker.store.utils.StoreResourceUtils;
import com.jalralin.collagemaker.store.LightFxDetailFragment;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public abstract class BaseFragment extends Fragment {
    /**
     * Set in the constructor from the application, so it is usable before the fragment is
     * attached.
     */
    public Context appContext;
    protected String storeId;
    protected StoreItem storeItem;
    /**
     * Cast in onAttach, so a host that is not an AppCompatActivity throws ClassCastException
     * there; onViewCreated, bindBanner and hideBuyBanner depend on it.
     */
    public AppCompatActivity activity;
    protected View bannerLayout;
    protected TextView buyButton;
    protected GPUImageView gpuView;

    /**
     * Binding returned by ButterKnife in onCreateView, kept for subclasses.
     */
    protected Unbinder unbinder;

    public BaseFragment() {
        this.appContext = CollageMakerApplication.getAppContext();
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (AppCompatActivity) activity;
        LogUtils.e("BaseFragment", "attach to ImageEditActivity");
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View view = inflater.inflate(getLayoutId(), viewGroup, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    public void onViewCreated(View view, Bundle bundle) {
        // Looked up in the activity, not the fragment view, so the activity layout must contain
        // gpu_view or the field stays null.
        gpuView = activity.findViewById(R.id.gpu_view);
        super.onViewCreated(view, bundle);
        EventLogger.logPageView(appContext, getClass().getSimpleName());
        LogUtils.e(getFragmentTag(), "onViewCreated: savedInstanceState=" + bundle);
    }

    public void onDestroy() {
        super.onDestroy();
        LogUtils.e(getFragmentTag(), "onDestroy");
    }

    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.e(getFragmentTag(), "onDestroyView");
    }

    /**
     *  绑定商店广告条
     *   */
    protected final void bindBanner(final StoreItem item) {
        // A null item leaves the banner, stored item and listeners unchanged.
        if (item != null) {
            bannerLayout = activity.findViewById(R.id.buy_banner_layout);
            storeItem = item;
            storeId = storeItem.name;
            bannerLayout.setVisibility(View.VISIBLE);

            // One detail fragment per bind; every banner click reuses this instance.
            final StoreDetailFragment detailFragment = new LightFxDetailFragment();

            AppCompatImageView iconView = bannerLayout.findViewById(R.id.icon);
            TextView tvTitle = bannerLayout.findViewById(R.id.title);
            TextView tvDesc = bannerLayout.findViewById(R.id.desc);
            buyButton = bannerLayout.findViewById(R.id.buy);
            ViewUtils.clearViewAnimation(buyButton);

            iconView.setImageResource(R.drawable.ic_charge_lightfx);
            // Without localized text the title and button label are not set, but the description
            // and click listeners still are.
            LocalizedText storeItem2 = ResourceUtils.getLocalizedItem(item);
            if (storeItem2 != null) {
                tvTitle.setText(storeItem2.title);
                if (StoreResourceUtils.isLocked(appContext, item.name)) {
                    // activeType 2 shows the price from CloudStoreManager with the localized price
                    // passed as the second argument; activeType 1 shows the free label with an
                    // icon and 10dp padding; any other type leaves the label as it was.
                    if (item.activeType == 2) {
                        ViewUtils.setViewVisible(buyButton, true);
                        buyButton.setText(CloudStoreManager.getInstance().getPrice(item.packageId,
                                storeItem2.price));
                        buyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        buyButton.setCompoundDrawablePadding(0);
                    } else if (item.activeType == 1) {
                        buyButton.setText(R.string.free);
                        buyButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_watchads,
                                0, 0, 0);
                        buyButton.setCompoundDrawablePadding(DimensionUtils.dpToPx(appContext, 10.0f));
                    }
                } else {
                    // For an unlocked item the label tracks download progress: no state shows
                    // free, -1 shows retry, and any other value such as 42 shows "42%".
                    Integer downloadState = CloudStoreManager.getInstance()
                                                    .getDownloadState(item.name);
                    if (downloadState == null) {
                        buyButton.setText(R.string.free);
                    } else if (downloadState == -1) {
                        buyButton.setText(R.string.retry);
                    } else {
                        buyButton.setText(downloadState + "%");
                    }
                    buyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    buyButton.setCompoundDrawablePadding(0);
                }
            }

            // With count 12 and namePrefix "LF", the text after the formatted count string ends in
            // "  LF1-LF12".
            tvDesc.setText(getString(R.string.light_fx_count_desc,
                    item.count) + "  " + storeItem.namePrefix + "1-" + storeItem.namePrefix +
                    storeItem.count);

            bannerLayout.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    onStoreOpen();
                    // The item is bound on each click, with this subclass's simple name passed as
                    // the source.
                    detailFragment.bindItem(item, BaseFragment.this.getClass().getSimpleName());
                    // Added to the back stack so Back pops it; commitAllowingStateLoss avoids an
                    // exception if the click lands after the state was saved.
                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out,
                                    R.anim.bottom_in, R.anim.bottom_out)
                            .replace(R.id.full_screen_fragment_for_store,
                                    detailFragment, detailFragment.getClass()
                                                                  .getName())
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                }
            });

            buyButton.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    // The lock state is checked again at click time, so an item unlocked after
                    // bindBanner starts a download instead of a purchase.
                    if (StoreResourceUtils.isLocked(appContext, item.name)) {
                        onPurchaseStart();
                        if (item.activeType == 2) {
                            CloudStoreManager.getInstance()
                                    .buyProduct(activity, item.packageId);
                        } else if (item.activeType == 1) {
                            FragmentFactory.showUnLockSticker(activity, item);
                        }
                    } else {
                        CloudStoreManager.getInstance()
                                .startItemDownload(item);
                    }
                }
            });
        }
    }

    /**
     * Hook run before the detail page opens; empty by default.
     */
    protected void onStoreOpen() {

    }

    /**
     * Hook run before a purchase or unlock of a locked item; empty by default.
     */
    protected void onPurchaseStart() {

    }

    /**
     * 隐藏商店广告条
     *   */
    protected final void hideBuyBanner() {
        // Cleared even when the banner is already hidden.
        storeItem = null;
        View view = activity.findViewById(R.id.buy_banner_layout);
        if (ViewUtils.isViewShown(view)) {
            // Listeners are removed so the hidden banner no longer holds this fragment's item.
            view.setOnClickListener(null);
            view.findViewById(R.id.buy)
                    .setOnClickListener(null);
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Layout inflated in onCreateView.
     */
    protected abstract int getLayoutId();
    /**
     * Tag used for the lifecycle log lines.
     */
    protected abstract String getFragmentTag();
}
