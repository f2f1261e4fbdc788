/*
 * Offers three ways to take the watermark off the edited image: watching a rewarded video, falling
 * back to an interstitial ad, or buying the pro product. Clicks send numbered messages to a
 * WeakHandler, which switches the loading/retry panel between states, while the video and
 * interstitial ad listeners cancel, replace or send those messages as ads load or fail. Ad
 * outcomes only set flags; the watermark is removed later, in onResume once the ad screen returns
 * or in onDestroyView. A pro subscription reported through the shared-preference listener removes
 * it at once, and closeFragment detaches both ad listeners and removes the fragment at most once.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.jalralin.baseutils.utils.ClickUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.NetworkUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.fragment.base.BaseFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.activity.widget.CircularProgressView;
import com.jalralin.collagemaker.activity.widget.EditLayoutView;
import com.jalralin.collagemaker.advertisement.VideoAdManager;
import com.jalralin.collagemaker.advertisement.VideoAdManager.VideoAdListener;
import com.jalralin.collagemaker.advertisement.interstitial.InterstitialAdManager;
import com.jalralin.collagemaker.advertisement.interstitial.InterstitialAdManager.InterstitialAdListener;
import com.jalralin.collagemaker.appdata.AppState;
import com.jalralin.collagemaker.camera.EventLogger;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.store.utils.StoreResourceUtils;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

import java.lang.ref.WeakReference;

/**
 * Listens to shared preferences so StoreResourceUtils can report purchase changes; the listener is
 * registered in onViewCreated and unregistered in onDestroyView.
 */
public class ImageRemoveMarkFragment extends BaseFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Used both as the log tag and as the fragment tag returned by getFragmentTag.
     */
    private static final String TAG = "RemoveWaterMarkFragment";
    @BindView(R.id.btn_down)
    AppCompatImageView mBtnDown;
    /**
     * mBtnBuy and mBtnWatch are bound so the binding can attach click listeners; onClickView tells
     * the buttons apart by view id, not by these fields.
     */
    @BindView(R.id.btn_remove_permanent)
    Button mBtnBuy;
    @BindView(R.id.btn_remove_temporary)
    Button mBtnWatch;
    @BindView(R.id.iv_icon)
    AppCompatImageView mIvLoading;
    @BindView(R.id.layout_icon)
    FrameLayout mLayoutIcon;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_desc)
    TextView mTvDesc;
    @BindView(R.id.tv_retry)
    TextView mBtnRetry;
    @BindView(R.id.layout_loading_retry)
    LinearLayout mLayoutLoadingRetry;
    /**
     * Purchase panel; while it is shown the close arrow is hidden, and a back press hides the
     * panel instead of closing the fragment.
     */
    @BindView(R.id.layout_pro)
    View mLayoutPro;
    @BindView(R.id.circle_progress)
    CircularProgressView mProgress;
    private EditLayoutView mEditLayout;
    /**
     * Set once an ad has earned the removal (interstitial ready, loaded or closed, or a fully
     * watched video); the removal itself runs in the next onResume.
     */
    private boolean mEnableClose;
    /**
     * Set by message 4 when no ad could be loaded; onDestroyView then removes the watermark
     * anyway.
     */
    private boolean mNoAdRemove;
    /**
     * Set by every handled message and saved in the bundle, so the panel is shown again after the
     * view is recreated.
     */
    private boolean mShowLoadingLayout;
    /**
     * Delays in milliseconds before the "no ads" message (4) and the interstitial attempt (6);
     * both are set to 1 in onViewCreated.
     */
    private int mNoAdDelay;
    private int mWatchDelay;
    /**
     * True once a rewarded video has been started; onResume then reads the video watch state to
     * choose between removal and the failure panel.
     */
    private boolean mVideoShowing;
    private boolean mClosed;
    /**
     * Stays null when onViewCreated removes the fragment at once, since the handler is only
     * created on the normal path.
     */
    private WeakHandler mHandler;
    /**
     * Each callback does nothing when its active argument is false.
     */
    private InterstitialAdListener mFullAdListener = new InterstitialAdListener() {
        @Override
        public final void onFullAdLoaded(boolean active) {
            if (active) {
                LogUtils.e(TAG, "onFullAdLoaded");
                // Acts only while message 4 is still pending, meaning the fragment is still
                // waiting on this interstitial, and the slot-3 ad is ready; removing message 4
                // keeps the "no ads" panel and mNoAdRemove from being set, and message 5 stops the
                // spinner.
                if (mHandler != null && mHandler.hasMessages(4) && InterstitialAdManager.isAdReady(3)) {
                    mEnableClose = true;
                    VideoAdManager.getInstance().setListener(null);
                    EventLogger.logEvent(CollageMakerApplication.getAppContext(), "Remove_Water_Result", "InterstitialAd");
                    mHandler.removeMessages(4);
                    mHandler.sendEmptyMessage(5);
                }
            }

        }

        @Override
        public final void onFullAdLoadFailed(boolean active) {
            if (active) {
                LogUtils.e(TAG, "onFullAdLoadFailed");
                InterstitialAdManager.setListener(null);
                // Replaces the delayed "no ads" message with an immediate one, so the panel shows
                // without waiting out mNoAdDelay.
                mHandler.removeMessages(4);
                mHandler.sendEmptyMessage(4);
            }

        }

        @Override
        public final void onFullAdClosed(boolean active) {
            if (active) {
                // Closing the interstitial counts as earning the removal; it is applied when
                // onResume runs.
                mEnableClose = true;
                LogUtils.e(TAG, "FullAdClosed, remove water");
            }
        }
    };
    private VideoAdListener mVideoAdListener = new VideoAdListener() {
        @Override
        public final void onAdReady() {
            LogUtils.e(TAG, "onVideoAdLoaded");
            // A loaded video only counts when its reward is also ready; otherwise the case is
            // handled exactly as a failed load.
            if (VideoAdManager.getInstance().isRewardReady()) {
                if (mHandler != null) {
                    // Cancels both pending fallbacks (4 and 6) and detaches the interstitial
                    // listener, so a late interstitial cannot also act; mVideoShowing lets
                    // onResume judge how the video ended.
                    mHandler.removeMessages(4);
                    mHandler.removeMessages(6);
                    InterstitialAdManager.setListener(null);
                    EventLogger.logEvent(CollageMakerApplication.getAppContext(), "Remove_Water_Result", "Video");
                    mVideoShowing = true;
                    mHandler.sendEmptyMessage(5);
                }
            } else {
                onAdFailed();
            }

        }

        @Override
        public final void onAdFailed() {
            VideoAdManager.getInstance().setListener(null);
            // If "no ads" is already pending, the interstitial path is running and nothing is
            // added; otherwise any delayed interstitial attempt is replaced by an immediate one.
            if (!mHandler.hasMessages(4)) {
                mHandler.removeMessages(6);
                mHandler.sendEmptyMessage(6);
            }

        }

        @Override
        public final void onAdFinished(boolean isCompletedView) {
            LogUtils.e(TAG, "onRewarded isCompletedView = " + isCompletedView);
            // A completed view earns removal at the next onResume; a partial view shows the
            // failure panel with its retry button.
            if (isCompletedView) {
                LogUtils.e(TAG, "onRewarded, isCompletedView = true, remove water");
                mEnableClose = true;
            } else if (mHandler != null) {
                mHandler.sendEmptyMessage(3);
            }

        }
    };

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_remove_water_mark;
    }

    @Override
    protected final String getFragmentTag() {
        return TAG;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The panel only runs when ItemUtils reports the holder empty; otherwise the fragment
        // removes itself with no handler, ad listener or preference listener set up.
        if (!ItemUtils.isHolderEmpty()) {
            FragmentFactory.removeFragment(this.activity, this.getClass());
        } else {
            if (bundle != null) {
                // Falls back to the current value, false on a first creation, when the bundle has
                // no saved flag.
                this.mShowLoadingLayout = bundle.getBoolean("mShowLoadingLayout", this.mShowLoadingLayout);
                this.mVideoShowing = bundle.getBoolean("mVideoShowing", false);
            }

            ViewUtils.setViewVisible(this.mLayoutLoadingRetry, this.mShowLoadingLayout);
            this.mHandler = new WeakHandler(this);
            // Both fallbacks therefore fire about 1 ms after being scheduled, on a later pass of
            // the main looper rather than inline.
            this.mWatchDelay = 1;
            this.mNoAdDelay = 1;
            // Ad callbacks reach this fragment only while these listeners are registered;
            // closeFragment, onDestroyView and several handler cases detach them.
            VideoAdManager.getInstance().setListener(this.mVideoAdListener);
            InterstitialAdManager.setListener(this.mFullAdListener);
            // Looked up in the host activity and may be null, which resetEditLayout checks.
            this.mEditLayout = this.activity.findViewById(R.id.edit_layout);
            StoreResourceUtils.registerListener(this);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Statics are set up only when the host is ImageEditActivity, matching the clearStatics
        // call in onDestroyView.
        if (this.activity instanceof ImageEditActivity) {
            ImageEditActivity.initStatics();
        }

        // Restarts the spinner animation that onPause cancelled.
        if (this.mIvLoading != null && this.mIvLoading.getAnimation() != null) {
            this.mIvLoading.getAnimation().start();
        }

        // Returning from an ad screen is where removal is applied: mEnableClose wins first;
        // otherwise, after a video, watch state 2 removes the watermark and any other state shows
        // the failure panel via message 3.
        if (this.mEnableClose) {
            LogUtils.e(TAG, "onResume, mEnableClose = true, remove water");
            this.removeWatermark();
        } else if (this.mVideoShowing) {
            if (VideoAdManager.getInstance().getWatchState() == 2) {
                LogUtils.e(TAG, "onResume, VideoAd Watch All, remove water");
                this.removeWatermark();
            } else if (this.mHandler != null) {
                LogUtils.e(TAG, "onResume, VideoAd Watch Cancel, remove water fail");
                this.mHandler.sendEmptyMessage(3);
            }
        }

        // Reset after every resume so a stale watch state is not read on a later resume.
        VideoAdManager.getInstance().resetWatchState();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.mIvLoading != null && this.mIvLoading.getAnimation() != null) {
            this.mIvLoading.getAnimation().cancel();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Only these two flags survive recreation; mEnableClose and mNoAdRemove start again as
        // false.
        super.onSaveInstanceState(bundle);
        if (bundle != null) {
            bundle.putBoolean("mShowLoadingLayout", this.mShowLoadingLayout);
            bundle.putBoolean("mVideoShowing", this.mVideoShowing);
        }

    }

    /**
     * First back press closes the pro panel and restores the close arrow; the next one closes the
     * fragment.
     */
    public final void onBackPressed() {
        if (ViewUtils.isViewShown(this.mLayoutPro)) {
            ViewUtils.setViewVisible(this.mLayoutPro, false);
            ViewUtils.setViewVisible(this.mBtnDown, true);
        } else {
            this.closeFragment();
        }

    }

    /**
     * Shared by onResume and onDestroyView: deletes the watermark item, locks the item holder,
     * refreshes the edit layout, then closes.
     */
    private void removeWatermark() {
        ItemUtils.deleteWaterMarkItem();
        ItemHolder.getInstance().setLocked(true);
        this.resetEditLayout();
        this.closeFragment();
    }

    @OnClick
    public void onClickView(View view) {
        // Clicks rejected by ClickUtils are dropped before any id is checked.
        if (ClickUtils.isValidClick("sclick:button-click")) {
            switch(view.getId()) {
                case R.id.btn_down:
                case R.id.space:
                    this.closeFragment();
                    break;
                case R.id.btn_pro_buy:
                    EventLogger.logEvent(this.appContext, "Entry_Pro_Cilck", "RemoveWaterMark");
                    // Only starts the purchase flow; success arrives later through
                    // onSharedPreferenceChanged.
                    CloudStoreManager.getInstance().buyProduct(this.activity, "vhs.vaporwave.glitcheffects.glitchphotoeditor.glitchcampro");
                    break;
                case R.id.btn_pro_cancel:
                    ViewUtils.setViewVisible(this.mLayoutPro, false);
                    ViewUtils.setViewVisible(this.mBtnDown, true);
                    break;
                // Shows the pro panel and hides the close arrow; nothing is bought until
                // btn_pro_buy is clicked.
                case R.id.btn_remove_permanent:
                    EventLogger.logEvent(CollageMakerApplication.getAppContext(), "Entry_Pro", "RemoveWaterMark");
                    ViewUtils.setViewVisible(this.mLayoutPro, true);
                    ViewUtils.setViewVisible(this.mBtnDown, false);
                    break;
                // Watch and retry share one path, so retrying repeats the full ad attempt.
                case R.id.btn_remove_temporary:
                case R.id.tv_retry:
                    EventLogger.logEvent(CollageMakerApplication.getAppContext(), "Click_RemoveWaterFragment", "Watch");
                    // Without a network only a toast and a log event happen: no panel is shown and
                    // no ad is requested.
                    if (!NetworkUtils.isNetworkAvailable(CollageMakerApplication.getAppContext())) {
                        Toast.makeText(CollageMakerApplication.getAppContext(), R.string.network_unavailable, Toast.LENGTH_LONG).show();
                        EventLogger.logEvent(CollageMakerApplication.getAppContext(), "Remove_Water_Result", "NoNetwork");
                        break;
                    }
                    // The loading panel is shown first, before either ad path is chosen.
                    mHandler.sendEmptyMessage(2);
                    if (VideoAdManager.getInstance().isAdAvailable()) {
                        EventLogger.logEvent(CollageMakerApplication.getAppContext(), "Remove_Water_Result", "Video");
                        this.mVideoShowing = true;
                        VideoAdManager.getInstance().isRewardReady();
                    } else {
                        // No video ready yet: request one and fall back to an interstitial after the delay
                        VideoAdManager.getInstance().loadAd(AppState.previousActivity);
                        // With mWatchDelay 1, message 6 runs about 1 ms later unless onAdReady
                        // removes it first or onAdFailed sends it sooner.
                        this.mHandler.sendEmptyMessageDelayed(6, this.mWatchDelay);
                    }
            }
        }

    }

    private void closeFragment() {
        // Later calls, such as the removeWatermark run from onDestroyView after an earlier close,
        // do nothing.
        if (!this.mClosed) {
            this.mClosed = true;
            VideoAdManager.getInstance().setListener(null);
            InterstitialAdManager.setListener(null);
            FragmentFactory.removeFragmentNoStateLoss(this.activity, ImageRemoveMarkFragment.class);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.activity instanceof ImageEditActivity) {
            ImageEditActivity.clearStatics();
        }

        // The "no ads" outcome still removes the watermark as the fragment view goes away.
        if (this.mNoAdRemove) {
            LogUtils.e(TAG, "onDestroyView NoAd, remove water");
            this.removeWatermark();
        }

        VideoAdManager.getInstance().resetWatchState();
        VideoAdManager.getInstance().setListener(null);
        InterstitialAdManager.setListener(null);
        // Unbinding sets the view fields to null, so the pending messages, which read those
        // fields, are dropped right after.
        if (this.unbinder != null) {
            this.unbinder.unbind();
        }

        if (this.mHandler != null) {
            this.mHandler.removeCallbacksAndMessages(null);
        }

        StoreResourceUtils.unregisterListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        LogUtils.e(TAG, "onSharedPreferenceChanged key = " + key);
        // Acts only on the "SubscribePro" key while a pro subscription is active; unlike
        // removeWatermark, the item holder is not locked here.
        if (TextUtils.equals("SubscribePro", key) && StoreResourceUtils.isSubscribedPro(this.appContext)) {
            EventLogger.logEvent(this.appContext, "Entry_Pro_Success", "RemoveWaterMark");
            ItemUtils.deleteWaterMarkItem();
            this.resetEditLayout();
            this.closeFragment();
        }

    }

    private void resetEditLayout() {
        // Skipped when the host activity has no edit layout.
        if (this.mEditLayout != null) {
            this.mEditLayout.applyFilter(1);
        }

    }

    /**
     * Drives the loading/retry panel: 2 = loading, 3 = unlock failed, 4 = no ad available,
     * 5 = ad shown, 6 = try an interstitial ad.
     */
    private static final class WeakHandler extends Handler {
        /**
         * Held weakly so pending messages do not keep the fragment alive; a message arriving after
         * it has been collected is ignored.
         */
        private final WeakReference<ImageRemoveMarkFragment> fragmentRef;

        WeakHandler(ImageRemoveMarkFragment fragment) {
            this.fragmentRef = new WeakReference(fragment);
        }

        @Override
        public final void handleMessage(Message message) {
            ImageRemoveMarkFragment fragment = this.fragmentRef.get();
            if (fragment != null) {
                // Every message, including 5, makes the panel visible and records that for
                // onSaveInstanceState.
                fragment.mShowLoadingLayout = true;
                ViewUtils.setViewVisible(fragment.mLayoutLoadingRetry, true);
                switch(message.what) {
                    case 2:
                        ViewUtils.setViewVisible(fragment.mBtnRetry, false);
                        ViewUtils.setViewVisible(fragment.mProgress, false);
                        ViewUtils.setTextIfNotEmpty(fragment.mTvTitle, fragment.getString(R.string.loading));
                        ViewUtils.setTextIfNotEmpty(fragment.mTvDesc, fragment.getString(R.string.unlock_wait));
                        ViewUtils.capitalizeFirstLetter(fragment.mTvTitle, fragment.getContext());
                        // Clears any pending Glide load on the icon view so it cannot replace the
                        // loading icon set next.
                        Glide.clear(fragment.mIvLoading);
                        ViewUtils.setImageResourceSafe(fragment.mIvLoading, R.drawable.icon_unlock_loading);
                        // One full turn about the view's centre every 2000 ms, repeated without
                        // end and starting after 10 ms.
                        RotateAnimation animation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                        animation.setInterpolator(new LinearInterpolator());
                        animation.setDuration(2000L);
                        animation.setRepeatCount(Animation.INFINITE);
                        animation.setFillAfter(true);
                        animation.setStartOffset(10L);
                        ViewUtils.startViewAnimation(fragment.mIvLoading, animation);
                        break;
                    case 3:
                        // Detaches both ad listeners so late ad callbacks cannot change the
                        // failure state; the retry button is made visible.
                        VideoAdManager.getInstance().setListener(null);
                        InterstitialAdManager.setListener(null);
                        ViewUtils.setViewVisible(fragment.mBtnRetry, true);
                        ViewUtils.setViewVisible(fragment.mProgress, false);
                        ViewUtils.setTextIfNotEmpty(fragment.mTvTitle, fragment.getString(R.string.unlock_failed));
                        ViewUtils.setTextIfNotEmpty(fragment.mTvDesc, fragment.getString(R.string.unlock_failed_tip));
                        ViewUtils.capitalizeFirstLetter(fragment.mTvTitle, fragment.getContext());
                        ViewUtils.clearViewAnimation(fragment.mIvLoading);
                        ViewUtils.setImageResourceSafe(fragment.mIvLoading, R.drawable.icon_unlock_fail);
                        break;
                    case 4:
                        VideoAdManager.getInstance().setListener(null);
                        InterstitialAdManager.setListener(null);
                        EventLogger.logEvent(fragment.getActivity(), "Remove_Water_Result", "NoAd");
                        // No ad means a free removal: onDestroyView checks this flag.
                        fragment.mNoAdRemove = true;
                        ViewUtils.setViewVisible(fragment.mBtnRetry, false);
                        ViewUtils.setViewVisible(fragment.mProgress, false);
                        ViewUtils.setTextIfNotEmpty(fragment.mTvTitle, fragment.getString(R.string.noads_dialog_title));
                        ViewUtils.setTextIfNotEmpty(fragment.mTvDesc, fragment.getString(R.string.noads_dialog_desc));
                        ViewUtils.clearViewAnimation(fragment.mIvLoading);
                        ViewUtils.setImageResourceSafe(fragment.mIvLoading, R.drawable.icon_lucky);
                        break;
                    case 5:
                        // Only stops the spinner; the panel stays visible.
                        ViewUtils.clearViewAnimation(fragment.mIvLoading);
                        break;
                    case 6:
                        // A ready interstitial grants removal at once, acted on at the next
                        // onResume. Otherwise one is requested and "no ads" is scheduled.
                        // onFullAdLoaded cancels that message, and onFullAdLoadFailed sends it at once.
                        if (InterstitialAdManager.isAdReady(3)) {
                            VideoAdManager.getInstance().setListener(null);
                            fragment.mEnableClose = true;
                            EventLogger.logEvent(CollageMakerApplication.getAppContext(), "Unlock_Result", "InterstitialAd");
                        } else {
                            InterstitialAdManager.loadAd(fragment.getContext(), 3);
                            this.sendEmptyMessageDelayed(4, fragment.mNoAdDelay);
                        }
                }
            }

        }
    }
}
