/*
 * Shows the result page's ad and upgrade entry points on top of a ResultPresenter-driven view.
 * onCreate uses StoreResourceUtils either to wire the rotating funny-ad button and the ad
 * container or to hide the button, and it shows the pro card only to non-pro users. A later
 * SubscribePro preference change can hide that card but never brings it back. onResume preloads ad
 * type 4 when ads are allowed, and onPause pauses the ad manager. A back press goes first to a
 * visible SubscribeProFragment, then to goBack when the fragment back stack is empty, and
 * otherwise to the default handling.
 */
package com.jalralin.collagemaker.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.fragment.commonfragment.Give5RateFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.SubscribeProFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.advertisement.card.AdManager;
import com.jalralin.collagemaker.appdata.AppState;
import com.jalralin.collagemaker.camera.EventLogger;
import com.jalralin.collagemaker.camera.RateUsHelper;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.jalralin.collagemaker.mvp.presenter.BasePresenter;
import com.jalralin.collagemaker.imagemain.ResultPresenter;
import com.jalralin.collagemaker.mvp.view.ResultView;
import com.jalralin.collagemaker.store.utils.StoreResourceUtils;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

public abstract class BaseResultActivity extends BaseMvpActivity implements
  ResultView
{
    
    protected AppCompatImageView   funnyAdView;

    private FrameLayout            adsViewLayout;             // 广告容器

    
    /**
     * Checked after each funny-ad click; when true the button is hidden once the ad page has been
     * started. onCreate sets it to false before wiring the click listener.
     */
    private boolean                funnyAdHidable = true;

    @Override
    protected final BasePresenter createPresenter()
    {
        // This method is final and always returns a ResultPresenter, which is what the casts in
        // onSaveInstanceState and onRestoreInstanceState rely on.
        return new ResultPresenter();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        funnyAdHidable = false;

        funnyAdView = (AppCompatImageView) findViewById(R.id.btn_funny);
        if (StoreResourceUtils.shouldShowAds(this))
        {
            final int[] ads = new int[] { R.drawable.icon_result_ad1,
              R.drawable.icon_result_ad2, R.drawable.icon_result_ad3,
              R.drawable.icon_result_ad4, R.drawable.icon_result_ad5, };
            // Picks the first icon from the shared open counter, e.g. openCount 7 gives 7 % 5 = 2,
            // which is icon_result_ad3; the array holds exactly five icons, so the literal 5
            // matches ads.length.
            funnyAdView.setImageResource(ads[AppState.openCount % 5]);
            funnyAdView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public final void onClick(View v)
                {
                    EventLogger.logEvent(BaseResultActivity.this, "Click_Funny", "Result");
                    try
                    {
                        Intent it = new Intent(BaseResultActivity.this, FunnyAdActivity.class);
                        startActivity(it);
                        // The counter advances only after startActivity returns, so a launch that
                        // throws leaves the icon unchanged; otherwise the icon cycles, e.g. a
                        // count of 4 becomes 5 and wraps to icon_result_ad1.
                        AppState.openCount++;
                        funnyAdView.setImageResource(ads[AppState.openCount % ads.length]);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    if (funnyAdHidable)
                    {
                        ViewUtils.setViewVisible(funnyAdView, false);
                    }
                }
            });
            adsViewLayout = (FrameLayout) findViewById(R.id.ads_view_layout);
            // Tries ad type 4 first and falls back to type 1 only when showAd reports false.
            if (!AdManager.getInstance().showAd(adsViewLayout, 4))
            {
                AdManager.getInstance().showAd(adsViewLayout, 1);
            }
            AdManager.getInstance().setAdListener(new AdManager.AdListener()
            {
                @Override
                public final void onAdEvent(int state)
                {
                    // Events with any other state are ignored; a state 4 event puts ad type 4 into
                    // the same container.
                    if (state == 4)
                    {
                        AdManager.getInstance().showAd(adsViewLayout, state);
                    }
                }

            });
        }
        else
        {
            ViewUtils.setViewVisible(funnyAdView, false);
        }

        View cardPro = findViewById(R.id.card_pro);
        if (StoreResourceUtils.isPro(this))
        {
            ViewUtils.setViewVisible(cardPro, false);
        }
        else
        {
            ViewUtils.setViewVisible(cardPro, true);
            // The click logs the event and opens the subscription fragment in the full-screen
            // container, passing PRO_FROM = Result.
            cardPro.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    EventLogger.logEvent(CollageMakerApplication.getAppContext(), "Click_Result", "Pro");
                    Bundle bundle = new Bundle();
                    bundle.putString("PRO_FROM", "Result");
                    FragmentFactory.showFragmentInContainer(BaseResultActivity.this, SubscribeProFragment.class, bundle, R.id.full_screen_fragment_for_pro, true);
                }
            });
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        AppState.currentActivity = null;
        AppState.isShowingAd = false;
        if (StoreResourceUtils.shouldShowAds(CollageMakerApplication.getAppContext()))
        {
            // Preloads ad type 4 each time the page returns to the foreground; the listener
            // registered in onCreate shows it in the ad container when an event with state 4
            // arrives.
            AdManager.getInstance().loadAd(4);
        }
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        AdManager.getInstance().pause();
    }
    
    @Override
    public void onBackPressed()
    {
        SubscribeProFragment subscribeProFragment = (SubscribeProFragment) FragmentFactory
          .findFragment(this, SubscribeProFragment.class);
        // A visible subscription fragment handles the back press itself, instead of this activity.
        if (subscribeProFragment != null && subscribeProFragment.isVisible())
        {
            subscribeProFragment.onBackPressed();
        }
        else if (FragmentFactory.getBackStackCount(this) == 0)
        {
            // With nothing on the fragment back stack, leaving is handed to goBack instead of
            // super.onBackPressed.
            goBack();
        }
        else super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        ((ResultPresenter) mPresenter).onSaveInstanceState(outState);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        ((ResultPresenter) mPresenter).onRestoreInstanceState(savedInstanceState);
    }
    
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        super.onSharedPreferenceChanged(sharedPreferences, key);
        // Only the SubscribePro key is handled, and only to hide the card once the user is pro;
        // losing pro status does not show the card again here.
        if (TextUtils.equals(key, "SubscribePro"))
        {
            View cardPro = findViewById(R.id.card_pro);
            if (StoreResourceUtils.isPro(this))
            {
                ViewUtils.setViewVisible(cardPro, false);
            }
        }
    }

    @Override
    public void onResultCallback()
    {

    }
    
    @Override
    public final void showRateDialog(boolean has4rate)
    {
        LogUtils.e("TesterLog-Rate", "弹出EnjoyApp打分对话框");
        // has4rate selects the rating path: true uses RateUsHelper, while false shows
        // Give5RateFragment as a dialog through the support fragment manager.
        if (has4rate)
        {
            RateUsHelper.showRateDialog(this);
        }
        else
        {
            FragmentFactory.instantiateDialog(this, Give5RateFragment.class, null).showDialog(getSupportFragmentManager());
        }
    }
}
