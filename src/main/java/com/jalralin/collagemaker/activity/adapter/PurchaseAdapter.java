/*
 * Binds a list of billing Purchase items to rows, showing each purchase's SKU in a single
 * TextView. The stored context is not read by the binding code.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

public final class PurchaseAdapter extends BaseQuickAdapter {
  private Context context;

  @Override
  protected final void convert(BaseViewHolder helper, Object item) {
    // Items must be of type Purchase, or this cast throws ClassCastException.
    String purchaseInfo = ((Purchase)item).getSku();
    ((TextView) helper.getView(R.id.purchasesTextView)).setText(purchaseInfo);
  }

  public PurchaseAdapter(Context context) {
    super((byte) 0);
    this.context = context;
  }
}
