/*
 * Screen contract for a subscription screen tied to SubscribeProPresenter, reporting pro status, a
 * purchase outcome with its message, and a list of purchases.
 */
package com.jalralin.collagemaker.mvp.view.subscribe;

import com.android.billingclient.api.Purchase;
import com.jalralin.collagemaker.mvp.presenter.subscribe.SubscribeProPresenter;

import java.util.List;

public interface SubscribeView extends NavigableView<SubscribeProPresenter> {
    void setProStatus(boolean isPro);

    void showPurchaseResult(boolean success, String message);

    void showPurchases(List<Purchase> purchases);
}
