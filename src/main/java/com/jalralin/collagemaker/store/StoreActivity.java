/*
 * Hosts the store tabs in a ViewPager, opening the tab from "EXTRA_KEY_STORE_TAB" and passing the
 * launch extras plus STORE_SHOW_TOPBAR=false to the pager adapter. The restore button installs a
 * billing listener on CloudStoreManager, shows a cancelable progress dialog and starts
 * restorePurchases. The INAPP query result ends that flow, and onDestroy clears the listener too.
 * Back goes to a visible SubscribeProFragment first, and finishWithResult returns a sticker choice
 * to the caller.
 */
package com.jalralin.collagemaker.store;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.jalralin.baseutils.utils.EventBusHelper;
import com.jalralin.collagemaker.activity.BaseActivity;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.adapter.StorePagerAdapter;
import com.jalralin.collagemaker.activity.fragment.commonfragment.SubscribeProFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.activity.widget.CustomTabLayout;
import com.jalralin.collagemaker.camera.EventLogger;
import com.jalralin.collagemaker.mode.PairMode;
import com.jalralin.collagemaker.store.billing.BillingClientWrapper;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

import java.util.List;

public class StoreActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_store);
        // Tab 0 and an empty bundle are used when the activity starts without extras.
        int position=0;
        Bundle bundle=new Bundle();
        if(getIntent()!=null&&getIntent().getExtras()!=null){
            bundle=getIntent().getExtras();
            position=getIntent().getIntExtra("EXTRA_KEY_STORE_TAB",0);
        }
        bundle.putBoolean("STORE_SHOW_TOPBAR", false);

        final CustomTabLayout tabLayout = this.findViewById(R.id.store_tablayout);

        viewPager=this.findViewById(R.id.store_viewpager);
        viewPager.setAdapter(new StorePagerAdapter(this,getSupportFragmentManager(),bundle));

        tabLayout.setupWithViewPager(viewPager);
        // Selecting the page after setupWithViewPager keeps the highlighted tab in step with the
        // page.
        viewPager.setCurrentItem(position);


        findViewById(R.id.icon_back).setOnClickListener(this);
        findViewById(R.id.btn_restore).setOnClickListener(this);
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.icon_back:
                finish();
                break;
            case R.id.btn_restore:
                EventLogger.logEvent(this, "Click_Store", "Restore");
                EventLogger.logEvent(this, "Click_Store", "ReStore");
                final ProgressDialog dialog = ProgressDialog.show(this, null, this.getString(R.string.loading_progress_title));
                // Cancelling only hides the dialog; the listener stays installed until the INAPP
                // result arrives or the activity is destroyed.
                dialog.setCancelable(true);
                // The listener is installed before restorePurchases so an early result is not
                // missed.
                CloudStoreManager.getInstance().setBillingStateListener(new BillingClientWrapper.BillingStateListener() {
                    @Override
                    public final void onPurchasesQueried(String type, int responseCode, List<Purchase> purchases) {
                        // A SUBS result only shows a failure toast and leaves the dialog open; the
                        // INAPP result always finishes the flow.
                        if (type.equals(BillingClient.SkuType.SUBS)) {
                            if (responseCode != BillingClient.BillingResponse.OK) {
                                // The application context lets the toast show even if this
                                // activity has finished.
                                Toast.makeText(CollageMakerApplication.getAppContext(), R.string.restore_failed, Toast.LENGTH_SHORT).show();
                            }
                        } else if (type.equals(BillingClient.SkuType.INAPP)) {
                            if (responseCode == BillingClient.BillingResponse.OK) {
                                Toast.makeText(CollageMakerApplication.getAppContext(), R.string.restore_success, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(CollageMakerApplication.getAppContext(), R.string.restore_failed, Toast.LENGTH_SHORT).show();
                            }
                            // A PairMode event is posted whether the restore succeeded or failed.
                            EventBusHelper.getInstance().post(new PairMode());
                            dialog.dismiss();
                            // Clearing the listener makes it one-shot, so a later query result
                            // does not touch the dismissed dialog.
                            CloudStoreManager.getInstance().setBillingStateListener(null);
                        }

                    }
                });
                CloudStoreManager.getInstance().restorePurchases();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A restore result that comes later no longer reaches this screen or its dialog.
        CloudStoreManager.getInstance().setBillingStateListener(null);
    }

    @Override
    public void onBackPressed() {
        SubscribeProFragment fragment= FragmentFactory.findFragment(this, SubscribeProFragment.class);
        // A visible SubscribeProFragment handles back itself, so the press closes that overlay
        // instead of leaving the store.
        if(fragment!=null&&fragment.isVisible()){
            fragment.onBackPressed();
        }else
            super.onBackPressed();
    }

    public final void finishWithResult(final String sid, final int stickerSubType) {
        Intent data = new Intent();
        data.putExtra("STORE_AUTOSHOW_TYPE", stickerSubType);
        data.putExtra("STORE_AUTOSHOW_NAME", sid);
        // STICKER_SUB_TYPE is always 0, while the stickerSubType argument goes under
        // STORE_AUTOSHOW_TYPE.
        data.putExtra("STICKER_SUB_TYPE", 0);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
