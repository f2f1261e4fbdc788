package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.widget.TextView;

import com.android.billingclient.api.h;
import com.chad.library.a.a.a_2;
import com.chad.library.a.a.b_2;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

/**
 * Shows each purchase item's string in purchasesTextView.
 */
public final class PurchaseAdapter extends a_2 {
  private Context context;

  @Override
  protected final void a(b_2 helper, Object item) {
    // Items must be of type h, or this cast throws ClassCastException.
    String purchaseInfo = ((h)item).a();
    ((TextView) helper.a(R.id.purchasesTextView)).setText(purchaseInfo);
  }

  public PurchaseAdapter(Context context) {
    super((byte) 0);
    this.context = context;
  }
}
