/*
 * Runs the pro upgrade screen on top of a BillingClientWrapper. At construction it queries prices
 * for one one-time product and two subscriptions, and stores each price returned. It starts
 * purchases only when the network is up. As the PurchasesUpdatedListener it records a successful
 * purchase and hides the loading state once the user counts as pro. previousBuySubsPro keeps the
 * pro status seen when the screen first opened, survives recreation through the saved-instance
 * Bundle, and lets restoreCheckTask react only to a change. isAvailable releases the billing
 * wrapper.
 */
package com.jalralin.collagemaker.mvp.presenter.subscribe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.fragment.commonfragment.SubscribeProFragment;
import com.jalralin.collagemaker.mvp.presenter.BasePresenter;
import com.jalralin.collagemaker.mvp.view.subscribe.SubscribeProView;
import com.jalralin.collagemaker.store.billing.BillingClientWrapper;
import com.jalralin.collagemaker.store.billing.BillingUtils;
import com.jalralin.collagemaker.store.utils.StoreResourceUtils;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;
import com.jalralin.baseutils.utils.NetworkUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class SubscribeProPresenter extends BasePresenter<SubscribeProView> implements PurchasesUpdatedListener {
    /**
     * Created in the constructor and released in isAvailable.
     */
    private BillingClientWrapper billingHelper;
    private SkuDetailsResponseListener permanentResponseListener;
    /**
     * Run once after a successful purchase update and then cleared.
     */
    private RestoreToastTask pendingAction;
    private SkuDetailsResponseListener proResponseListener;
    /**
     * Pro status captured on a fresh onCreate; after recreation it is restored from the Bundle
     * instead.
     */
    private boolean previousBuySubsPro = false;
    private Runnable restoreCheckTask;

    /**
     * Shows the restore result: a success toast when StoreResourceUtils reports a pro user,
     * otherwise a not-purchased toast. Both use duration 0, the short length.
     */
    private final class RestoreToastTask implements Runnable {
        SubscribeProPresenter presenter;

        @Override
        public final void run() {
            if (StoreResourceUtils.isProUser(this.presenter.context)) {
                Toast.makeText(this.presenter.context, R.string.restore_success, 0).show();
            } else {
                Toast.makeText(this.presenter.context, R.string.pro_restore_not_purchased, 0).show();
            }
        }
    }

    public SubscribeProPresenter() {
        // Acts only when the user became pro after this screen was opened.
        this.restoreCheckTask = new Runnable() {
            @Override
            public final void run() {
                if (!SubscribeProPresenter.this.previousBuySubsPro
                        && StoreResourceUtils.isProUser(SubscribeProPresenter.this.context)) {
                    // The view calls are posted through handler, so they run on that handler's
                    // thread rather than on the thread that ran the check.
                    SubscribeProPresenter.this.handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            SubscribeProPresenter.this.view.showLoading();
                            SubscribeProPresenter.this.view.showFragment(SubscribeProFragment.class);
                        }
                    });
                }
            }
        };
        // For each of the three product IDs found in the returned details, the price is saved via
        // saveProPurchase. Only the third product's price is also passed to view.showMessage. A
        // null list does nothing.
        this.permanentResponseListener = new SkuDetailsResponseListener() {
            @Override
            public final void onSkuDetailsResponse(int responseCode, List<SkuDetails> detailsList) {
                LogUtils.e("SubscribeProPresenter", "mPermanentResponseListener");
                if (detailsList != null) {
                    Map skuMap = BillingClientWrapper.toSkuMap(detailsList);
                    if (skuMap.get("vhs.vaporwave.glitcheffects.glitchphotoeditor.vip.permanent") != null) {
                        String price = ((SkuDetails) skuMap.get("vhs.vaporwave.glitcheffects.glitchphotoeditor.vip.permanent")).getPrice();
                        StoreResourceUtils.saveProPurchase(SubscribeProPresenter.this.context, "vhs.vaporwave.glitcheffects.glitchphotoeditor.vip.permanent", price);
                    }
                    if (skuMap.get("vhs.vaporwave.glitcheffects.glitchphotoeditor.vip.monthly") != null) {
                        String price = ((SkuDetails) skuMap.get("vhs.vaporwave.glitcheffects.glitchphotoeditor.vip.monthly")).getPrice();
                        StoreResourceUtils.saveProPurchase(SubscribeProPresenter.this.context, "vhs.vaporwave.glitcheffects.glitchphotoeditor.vip.monthly", price);
                    }
                    if (skuMap.get("vhs.vaporwave.glitcheffects.glitchphotoeditor.glitchcampro") != null) {
                        String price = ((SkuDetails) skuMap.get("vhs.vaporwave.glitcheffects.glitchphotoeditor.glitchcampro")).getPrice();
                        StoreResourceUtils.saveProPurchase(SubscribeProPresenter.this.context, "vhs.vaporwave.glitcheffects.glitchphotoeditor.glitchcampro", price);
                        SubscribeProPresenter.this.view.showMessage(price);
                    }
                }
            }
        };
        // Same handling as permanentResponseListener, but used for the subscription query.
        this.proResponseListener = new SkuDetailsResponseListener() {
            @Override
            public final void onSkuDetailsResponse(int responseCode, List<SkuDetails> detailsList) {
                LogUtils.e("SubscribeProPresenter", "mProResponseListener");
                if (detailsList != null) {
                    Map skuMap = BillingClientWrapper.toSkuMap(detailsList);
                    if (skuMap.get("vhs.vaporwave.glitcheffects.glitchphotoeditor.vip.permanent") != null) {
                        String price = ((SkuDetails) skuMap.get("vhs.vaporwave.glitcheffects.glitchphotoeditor.vip.permanent")).getPrice();
                        StoreResourceUtils.saveProPurchase(SubscribeProPresenter.this.context, "vhs.vaporwave.glitcheffects.glitchphotoeditor.vip.permanent", price);
                    }
                    if (skuMap.get("vhs.vaporwave.glitcheffects.glitchphotoeditor.vip.monthly") != null) {
                        String price = ((SkuDetails) skuMap.get("vhs.vaporwave.glitcheffects.glitchphotoeditor.vip.monthly")).getPrice();
                        StoreResourceUtils.saveProPurchase(SubscribeProPresenter.this.context, "vhs.vaporwave.glitcheffects.glitchphotoeditor.vip.monthly", price);
                    }
                    if (skuMap.get("vhs.vaporwave.glitcheffects.glitchphotoeditor.glitchcampro") != null) {
                        String price = ((SkuDetails) skuMap.get("vhs.vaporwave.glitcheffects.glitchphotoeditor.glitchcampro")).getPrice();
                        StoreResourceUtils.saveProPurchase(SubscribeProPresenter.this.context, "vhs.vaporwave.glitcheffects.glitchphotoeditor.glitchcampro", price);
                        SubscribeProPresenter.this.view.showMessage(price);
                    }
                }
            }
        };
        // Both queries start as soon as the presenter is built. The permanent product is queried
        // as the inapp type, and the monthly and third products as the subs type, each query with
        // its own listener.
        this.billingHelper = new BillingClientWrapper(this.context, this);
        this.billingHelper.querySkuDetails("inapp", Arrays.asList(new String[]{"vhs.vaporwave.glitcheffects.glitchphotoeditor.vip.permanent"}), this.permanentResponseListener);
        this.billingHelper.querySkuDetails("subs", Arrays.asList(new String[]{"vhs.vaporwave.glitcheffects.glitchphotoeditor.vip.monthly", "vhs.vaporwave.glitcheffects.glitchphotoeditor.glitchcampro"}), this.proResponseListener);
    }

    @Override
    public final boolean onCreate(Intent intent, Bundle arguments, Bundle savedInstanceState) {
        super.onCreate(intent, arguments, savedInstanceState);
        // Only a fresh start takes the snapshot. After recreation the original value comes back
        // from onRestoreInstanceState, so a purchase made in between still counts as a change.
        if (savedInstanceState == null) {
            this.previousBuySubsPro = StoreResourceUtils.isProUser(this.context);
        }
        if (StoreResourceUtils.isProUser(this.context)) {
            this.view.hideLoading();
        }
        return true;
    }

    @Override
    public final boolean shouldIntercept() {
        super.shouldIntercept();
        // Runs the restore check synchronously on every call, then always returns true.
        if (this.restoreCheckTask != null) {
            this.restoreCheckTask.run();
        }
        return true;
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Saved under the same key that onRestoreInstanceState reads, which falls back to false
        // when the key is absent.
        bundle.putBoolean("mPreviousBuySubsPro", this.previousBuySubsPro);
    }

    @Override
    public final void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        this.previousBuySubsPro = bundle.getBoolean("mPreviousBuySubsPro", false);
    }

    @Override
    public final boolean isAvailable() {
        super.isAvailable();
        if (this.billingHelper != null) {
            this.billingHelper.release();
        }
        return true;
    }

    public final void purchase(Activity activity, String sku) {
        // Without a network a toast is shown and no billing flow starts. The SKU type is looked up
        // per product through BillingUtils.
        if (NetworkUtils.isNetworkAvailable(this.context)) {
            this.billingHelper.launchBillingFlow(activity, sku, BillingUtils.getSkuType(sku));
        } else {
            Toast.makeText(this.context, R.string.network_unavailable, 0).show();
        }
    }

    @Override
    public final void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // 0 is the billing library's OK code; any other code changes nothing here.
        if (responseCode == 0) {
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    // Only the third product is written to preferences, both under its own ID and
                    // under SubscribePro; the loop stops at the first match.
                    if (purchase.getSku().equals("vhs.vaporwave.glitcheffects.glitchphotoeditor.glitchcampro")) {
                        StoreResourceUtils.getPreferences(this.context).edit().putBoolean("vhs.vaporwave.glitcheffects.glitchphotoeditor.glitchcampro", true).putBoolean("SubscribePro", true).apply();
                        break;
                    }
                }
            }
            // Loading is hidden only if StoreResourceUtils then reports a pro user.
            if (StoreResourceUtils.isProUser(this.context)) {
                this.view.hideLoading();
            }
            // Cleared after running, so it fires at most once.
            if (this.pendingAction != null) {
                this.pendingAction.run();
                this.pendingAction = null;
            }
        }
    }

    @Override
    public final String getLogTag() {
        return "SubscribeProPresenter";
    }
}
