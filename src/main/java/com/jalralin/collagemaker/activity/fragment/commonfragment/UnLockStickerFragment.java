/*
 * Shows an unlock prompt for one store item and decides between a rewarded video, an interstitial,
 * the subscription screen or a free download. All UI changes go through UnLockHandler messages: 1
 * sets the initial prompt, 2 the loading spinner, 3 the failure state, and 4 the no-ad state that
 * downloads the item anyway; 5 stops the spinner and 6 falls back to an interstitial. The ad
 * listeners, the delayed messages and the flags videoShowing and adUnlocked share state: a pending
 * message 4 marks an interstitial wait, and the flags tell onResume whether to download the item
 * and close the prompt. Without setStoreItem or a saved bundle the item stays null, and the watch
 * button just closes the fragment.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.NetworkUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.activity.widget.CircularProgressView;
import com.jalralin.collagemaker.advertisement.VideoAdManager;
import com.jalralin.collagemaker.advertisement.interstitial.InterstitialAdManager;
import com.jalralin.collagemaker.advertisement.interstitial.InterstitialAdManager.InterstitialAdListener;
import com.jalralin.collagemaker.appdata.AppState;
import com.jalralin.collagemaker.camera.ErrorReporter;
import com.jalralin.collagemaker.camera.EventLogger;
import com.jalralin.collagemaker.camera.ResourceUtils;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.jalralin.collagemaker.store.CloudStoreManager;
import com.jalralin.collagemaker.store.RetryImageTarget;
import com.jalralin.collagemaker.store.bean.FilterPack;
import com.jalralin.collagemaker.store.bean.LightFxPack;
import com.jalralin.collagemaker.store.bean.StoreItem;
import com.jalralin.collagemaker.store.bean.StoreItemType3;
import com.jalralin.collagemaker.store.bean.StoreItemType4;
import com.jalralin.collagemaker.store.bean.StoreItemType5;
import com.jalralin.collagemaker.store.bean.StickerItem;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

import java.lang.ref.WeakReference;

public class UnLockStickerFragment extends Fragment {
    protected Unbinder unbinder;
    private String tag = "UnLockStickerFragment";

    @BindView(R.id.iv_icon)
    AppCompatImageView mIvIcon;
    @BindView(R.id.tv_title)
    TextView mTextTitle;
    @BindView(R.id.tv_desc)
    TextView mTextDesc;
    @BindView(R.id.tv_watch)
    TextView mBtnWatch;
    @BindView(R.id.tv_joinpro)
    TextView mBtnJoinPro;
    @BindView(R.id.circle_progress)
    CircularProgressView mProgress;
    @BindView(R.id.image_reload)
    ImageView mIvRetry;

    /**
     * Set through setStoreItem or rebuilt in onViewCreated from the saved bundle.
     */
    private StoreItem storeItem;
    public final void setStoreItem(StoreItem storeItem) {
        this.storeItem = storeItem;
    }

    /**
     * Created in onViewCreated; its pending messages are cleared in onDestroyView.
     */
    private Handler handler;
    /**
     * Both delays are set to 1 in onViewCreated and passed to sendEmptyMessageDelayed, which reads
     * them as milliseconds, so the fallback messages run almost at once.
     */
    private int videoAdDelay;
    private int interstitialAdDelay;

    /**
     * True once a rewarded video is ready; saved across recreation so onResume can check the
     * video's result.
     */
    private boolean videoShowing;
    /**
     * True once an ad counts as shown or watched; onResume then closes the prompt.
     */
    private boolean adUnlocked;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_unlock_sticker_layout, container, false);
        // Fills the @BindView fields and wires the @OnClick handler for this root view; the
        // Unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventLogger.logPageView(getContext(), getClass().getSimpleName());

        // A recreated fragment has lost its item reference, so the item is rebuilt from the fields
        // onSaveInstanceState wrote.
        if (savedInstanceState != null) {
            if (storeItem == null) {
                // These codes must match onSaveInstanceState: for example, a LightFxPack is saved
                // as 2 and rebuilt here as a new LightFxPack, while 0 or a missing key gives a
                // StickerItem.
                switch (savedInstanceState.getInt("type", 0)) {
                    case 1:
                        storeItem = new FilterPack();
                        break;
                    case 2:
                        storeItem = new LightFxPack();
                        break;
                    case 3:
                        storeItem = new StoreItemType3();
                        break;
                    case 4:
                        storeItem = new StoreItemType4();
                        break;
                    case 5:
                        storeItem = new StoreItemType5();
                        break;
                    default:
                        storeItem = new StickerItem();
                        break;
                }
                // Defaults to 1, the only activeType for which onClick starts the ad flow.
                storeItem.activeType = savedInstanceState.getInt("activeType", 1);
                storeItem.name = savedInstanceState.getString("packageName");
                storeItem.iconUrl = savedInstanceState.getString("iconURL");
                storeItem.thumbUrl = savedInstanceState.getString("thumbURL");
                storeItem.packageUrl = savedInstanceState.getString("packageURL");
            }
            // Read even when storeItem was already set, so onResume can check whether the video
            // finished while the fragment was recreated.
            videoShowing = savedInstanceState.getBoolean("mVideoShowing", false);
        }
        // Message 1 fills in the initial prompt text and loads the item's icon.
        handler = new UnLockHandler(this);
        handler.sendEmptyMessage(1);

        videoAdDelay = 1;
        interstitialAdDelay = 1;

        // The video listener is always set, but the interstitial listener is skipped when a video
        // was already showing before recreation, so only the video result decides the outcome.
        VideoAdManager.getInstance().setListener(videoAdListener);
        if (!videoShowing) {
            InterstitialAdManager.setListener(interstitialAdListener);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // When no item is set nothing is saved, videoShowing included.
        if (storeItem != null) {
            int type;
            // Each subclass must map to the same code onViewCreated reads back; an unlisted type
            // falls to 0 and is restored as a StickerItem.
            if (storeItem instanceof FilterPack) {
                type = 1;
            } else if (storeItem instanceof LightFxPack) {
                type = 2;
            } else if (storeItem instanceof StoreItemType3) {
                type = 3;
            } else if (storeItem instanceof StoreItemType4) {
                type = 4;
            } else if (storeItem instanceof StoreItemType5) {
                type = 5;
            } else {
                type = 0;
            }
            outState.putInt("type", type);
            outState.putString("packageName", storeItem.name);
            outState.putInt("activeType", storeItem.activeType);
            outState.putString("iconURL", storeItem.iconUrl);
            outState.putString("thumbURL", storeItem.thumbUrl);
            outState.putString("packageURL", storeItem.packageUrl);
            outState.putBoolean("mVideoShowing", videoShowing);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the spinner that onPause cancelled, if message 2 had started one.
        if (mIvIcon != null) {
            if (mIvIcon.getAnimation() != null) {
                mIvIcon.getAnimation().start();
            }
        }

        // An ad already counted as shown or watched, so the prompt closes.
        if (adUnlocked) {
            FragmentFactory.removeFragmentNoStateLoss((AppCompatActivity) getActivity(), UnLockStickerFragment.class);
        } else if (videoShowing) {
            // Watch state 2 is treated as a finished video: the item download starts and the
            // prompt closes. Any other state shows the failure screen with a Retry button.
            if (VideoAdManager.getInstance().getWatchState() == 2) {
                CloudStoreManager.getInstance().startItemDownload(storeItem);
                FragmentFactory.removeFragmentNoStateLoss((AppCompatActivity)getActivity(), UnLockStickerFragment.class);
            } else if (handler != null) {
                handler.sendEmptyMessage(3);
            }
        }
        // Reset on every resume so the same watch state is not read again on the next resume.
        VideoAdManager.getInstance().resetWatchState();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelled here and restarted in onResume.
        if (mIvIcon != null) {
            if (mIvIcon.getAnimation() != null) {
                mIvIcon.getAnimation().cancel();
            }
        }
    }

    @OnClick
    public void onClick(View view) {
        // Handles the cancel, join-pro and watch clicks by view id.
        switch (view.getId()) {
            // Both listeners are cleared before removal, so late ad callbacks do not reach a
            // closed prompt.
            case R.id.iv_cancel:
                VideoAdManager.getInstance().setListener(null);
                InterstitialAdManager.setListener(null);
                FragmentFactory.removeFragmentNoStateLoss((AppCompatActivity) getActivity(), getClass());
                break;
            case R.id.tv_joinpro:
                Bundle bundle = new Bundle();
                // The watch button reads Retry only after message 3. The label therefore tells the
                // subscription screen whether it was opened after a failed unlock.
                if (TextUtils.equals(mBtnWatch.getText().toString(), getString(R.string.retry))) {
                    bundle.putString("PRO_FROM", "UnlockFailed");
                } else {
                    bundle.putString("PRO_FROM", "Unlock");
                }
                FragmentFactory.showFragmentInContainer((AppCompatActivity) getActivity(), SubscribeProFragment.class, bundle, R.id.full_screen_fragment_for_pro, true);
                break;
            case R.id.tv_watch:
                // Same label test as above, used to log retries apart from first tries.
                if (TextUtils.equals(mBtnWatch.getText().toString(), getString(R.string.retry))) {
                    EventLogger.logEvent(getActivity(), "Click_UnlockFragment", "Retry");
                } else {
                    EventLogger.logEvent(getActivity(), "Click_UnlockFragment", "Watch");
                }
                // Without an item there is nothing to download, so the prompt just closes.
                if (storeItem == null) {
                    LogUtils.e(tag, "mStoreBean is null !!!");
                    FragmentFactory.removeFragmentNoStateLoss((AppCompatActivity) getActivity(), UnLockStickerFragment.class);
                    break;
                }
                // With no network, a toast and an event are shown and the prompt stays as it is.
                if (!NetworkUtils.isNetworkAvailable(CollageMakerApplication.getAppContext())) {
                    Toast.makeText(CollageMakerApplication.getAppContext(), R.string.network_unavailable, Toast.LENGTH_LONG).show();
                    EventLogger.logEvent(getActivity(), "Unlock_Result", "NoNetwork");
                    break;
                }
                // Only activeType 1 starts the ad flow; any other value makes the click do nothing
                // further.
                if (storeItem.activeType == 1) {
                    // Switches to the loading spinner before the ad result is known.
                    handler.sendEmptyMessage(2);
                    // A ready rewarded video only sets videoShowing; its result is read later in
                    // onResume through the watch state.
                    if (VideoAdManager.getInstance().isRewardReady()) {
                        EventLogger.logEvent(getActivity(), "Unlock_Result", "Video");
                        videoShowing = true;
                        break;
                    }
                    // Otherwise a video load starts, and onAdReady or onAdFailed decides what
                    // happens next.
                    VideoAdManager.getInstance().loadAd(AppState.previousActivity);
                    // Message 6 falls back to an interstitial if no video has loaded in time.
                    // onAdReady cancels it.
                    handler.sendEmptyMessageDelayed(6, videoAdDelay);
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.e(tag, "onDestroyView");
        // Listeners are cleared so ad callbacks after this point cannot reach the unbound views.
        VideoAdManager.getInstance().resetWatchState();
        VideoAdManager.getInstance().setListener(null);
        InterstitialAdManager.setListener(null);
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (handler != null) {
            // A null token removes every pending message, including delayed 4 and 6 fallbacks.
            handler.removeCallbacksAndMessages(null);
        }
        // Fades the root view from opaque to transparent over 200 ms; fill-after keeps it hidden
        // when the fade ends.
        if (getView() != null) {
            AlphaAnimation animation = new AlphaAnimation(1, 0);
            animation.setDuration(200);
            animation.setFillAfter(true);
            getView().startAnimation(animation);
        }
    }

    /**
     * Interstitial callbacks; each one acts only when its boolean argument is true.
     */
    private InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
        @Override
        public void onFullAdLoaded(boolean loaded) {
            if (loaded) {
                LogUtils.e(tag, "onFullAdLoaded");
                // Shows the interstitial only while message 4 is still pending, meaning the no-ad
                // timeout has not fired. If showAd succeeds, the pending 4 is dropped so the no-ad
                // path does not run as well, and message 5 stops the spinner.
                if (handler != null && handler.hasMessages(4) && InterstitialAdManager.showAd(3)) {
                    adUnlocked = true;
                    VideoAdManager.getInstance().setListener(null);
                    EventLogger.logEvent(CollageMakerApplication.getAppContext(), "Unlock_Result", "InterstitialAd");
                    handler.removeMessages(4);
                    handler.sendEmptyMessage(5);
                }
            }
        }

        @Override
        public void onFullAdLoadFailed(boolean failed) {
            if (failed) {
                InterstitialAdManager.setListener(null);
                // Replaces any pending message 4 with an immediate one, so the no-ad screen shows
                // and the item downloads at once.
                handler.removeMessages(4);
                handler.sendEmptyMessage(4);
            }
        }

        @Override
        public void onFullAdClosed(boolean closed) {
            if (closed) {
                // Closing the interstitial counts as the unlock: the download starts here, and
                // onResume closes the prompt.
                adUnlocked = true;
                LogUtils.e(tag, "FullAdClosed begin download");
                CloudStoreManager.getInstance().startItemDownload(storeItem);
            }
        }
    };

    private VideoAdManager.VideoAdListener videoAdListener = new VideoAdManager.VideoAdListener() {
        @Override
        public void onAdReady() {
            LogUtils.e(tag, "onVideoAdLoaded");
            // onAdReady also arrives when no reward is ready; that case is handled as a failure.
            if (VideoAdManager.getInstance().isRewardReady()) {
                if (handler != null) {
                    // Cancels both the interstitial wait and the interstitial fallback and drops
                    // the interstitial listener, so only the video can now unlock the item.
                    handler.removeMessages(4);
                    handler.removeMessages(6);
                    InterstitialAdManager.setListener(null);
                    EventLogger.logEvent(CollageMakerApplication.getAppContext(), "Unlock_Result", "Video");
                    videoShowing = true;
                    handler.sendEmptyMessage(5);
                }
            } else {
                onAdFailed();
            }
        }

        @Override
        public void onAdFailed() {
            // Detached so a later video callback cannot start a second fallback.
            VideoAdManager.getInstance().setListener(null);
            // A pending message 4 means an interstitial is already being waited for, so nothing
            // more is started.
            if (!handler.hasMessages(4)) {
                handler.removeMessages(6);
                // Shows a ready interstitial right away. Otherwise it loads one and posts message
                // 4, which onFullAdLoaded checks for and cancels if the interstitial arrives
                // first.
                if (InterstitialAdManager.showAd(3)) {
                    adUnlocked = true;
                    EventLogger.logEvent(CollageMakerApplication.getAppContext(), "Unlock_Result", "InterstitialAd");
                } else {
                    InterstitialAdManager.loadAd(getContext(), 3);
                    handler.removeMessages(4);
                    handler.sendEmptyMessageDelayed(4, interstitialAdDelay);
                }
            }
        }

        @Override
        public void onAdFinished(boolean completed) {
            LogUtils.e(tag, "onRewarded isCompletedView = " + completed);
            // A fully watched video unlocks the item and starts its download; a video that is not
            // finished shows the failure screen.
            if (completed) {
                adUnlocked = true;
                LogUtils.e(tag, "onRewarded begin download");
                CloudStoreManager.getInstance().startItemDownload(storeItem);
            } else if (handler != null) {
                handler.sendEmptyMessage(3);
            }
        }

    };

    /**
     * Static, with a weak reference, so queued messages do not keep a destroyed fragment alive.
     */
    private static final class UnLockHandler extends Handler {
        private final WeakReference<UnLockStickerFragment> fragmentRef;

        UnLockHandler(UnLockStickerFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            UnLockStickerFragment fragment = fragmentRef.get();
            // The fragment has been collected, so the message is dropped.
            if (fragment == null) {
                return;
            }

            switch (msg.what) {
                case 1:
                    ViewUtils.setViewVisible(fragment.mBtnWatch, true);
                    ViewUtils.setViewVisible(fragment.mBtnJoinPro, true);
                    // Stickers get their own description and the unlock-all label; other item
                    // types get the pro-join label.
                    if (fragment.storeItem instanceof StickerItem) {
                        ViewUtils.setTextIfNotEmpty(fragment.mTextDesc, fragment.getString(R.string.unlock_for_sticker_tip2));
                        ViewUtils.setTextIfNotEmpty(fragment.mBtnJoinPro, fragment.getString(R.string.unlock_all));
                    } else {
                        ViewUtils.setTextIfNotEmpty(fragment.mTextDesc, fragment.getString(R.string.unlock_for_sticker_tip));
                        ViewUtils.setTextIfNotEmpty(fragment.mBtnJoinPro, fragment.getString(R.string.pro_join));
                    }
                    ViewUtils.setTextIfNotEmpty(fragment.mBtnWatch, fragment.getString(R.string.unlock_btn));
                    ViewUtils.setTextIfNotEmpty(fragment.mTextTitle, fragment.getString(R.string.unlock_for_free));
                    ViewUtils.capitalizeFirstLetter(fragment.mTextTitle, fragment.getContext());
                    ViewUtils.clearViewAnimation(fragment.mIvIcon);
                    if (fragment.storeItem != null) {
                        String loadPicUrl;
                        // Sticker icons come from a path built from the item name; other items use
                        // their thumbnail URL.
                        if (fragment.storeItem instanceof StickerItem) {
                            loadPicUrl = ResourceUtils.getPngPath(fragment.storeItem.name);
                        } else {
                            loadPicUrl = fragment.storeItem.thumbUrl;
                        }
                        // The target receives the icon, progress and retry views together with the
                        // URL being loaded.
                        Glide.with(ErrorReporter.getContext())
                                .load(loadPicUrl)
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .dontAnimate()
                                .into(new RetryImageTarget(fragment.mIvIcon, fragment.mProgress, fragment.mIvRetry, loadPicUrl));
                    }
                    break;
                case 2:
                    ViewUtils.setViewVisible(fragment.mBtnWatch, false);
                    ViewUtils.setViewVisible(fragment.mBtnJoinPro, false);
                    ViewUtils.setViewVisible(fragment.mProgress, false);
                    ViewUtils.setViewVisible(fragment.mIvRetry, false);
                    ViewUtils.setTextIfNotEmpty(fragment.mTextTitle, fragment.getString(R.string.loading_progress_title));
                    ViewUtils.setTextIfNotEmpty(fragment.mTextDesc, fragment.getString(R.string.unlock_wait));
                    ViewUtils.capitalizeFirstLetter(fragment.mTextTitle, fragment.getContext());
                    Glide.clear(fragment.mIvIcon);
                    ViewUtils.setImageResourceSafe(fragment.mIvIcon, R.drawable.icon_unlock_loading);
                    // Spins the icon around its centre at linear speed, one full turn every 2000
                    // ms, with no end until a later message clears it.
                    RotateAnimation animation = new RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setDuration(2000);
                    animation.setRepeatCount(Animation.INFINITE);
                    animation.setFillAfter(true);
                    animation.setStartOffset(10);
                    ViewUtils.startViewAnimation(fragment.mIvIcon, animation);
                    break;
                case 3:
                    // Failure screen: both buttons return and the watch button reads Retry, which
                    // onClick uses to tell a retry from a first try.
                    EventLogger.logEvent(fragment.getActivity(), "Unlock_Result", "UnlockFailed");
                    ViewUtils.setViewVisible(fragment.mBtnWatch, true);
                    ViewUtils.setViewVisible(fragment.mBtnJoinPro, true);
                    ViewUtils.setViewVisible(fragment.mProgress, false);
                    ViewUtils.setTextIfNotEmpty(fragment.mTextTitle, fragment.getString(R.string.unlock_failed));
                    ViewUtils.setTextIfNotEmpty(fragment.mTextDesc, fragment.getString(R.string.unlock_failed_tip));
                    ViewUtils.setTextIfNotEmpty(fragment.mBtnWatch, fragment.getString(R.string.retry));
                    ViewUtils.capitalizeFirstLetter(fragment.mTextTitle, fragment.getContext());
                    ViewUtils.clearViewAnimation(fragment.mIvIcon);
                    ViewUtils.setImageResourceSafe(fragment.mIvIcon, R.drawable.icon_unlock_fail);
                    break;
                case 4:
                    // No ad could be shown, so both ad listeners are dropped and the item
                    // downloads anyway, with both buttons hidden.
                    VideoAdManager.getInstance().setListener(null);
                    InterstitialAdManager.setListener(null);
                    EventLogger.logEvent(fragment.getActivity(), "Unlock_Result", "NoAd");
                    if (fragment.storeItem != null) {
                        CloudStoreManager.getInstance().startItemDownload(fragment.storeItem);
                    }
                    ViewUtils.setViewVisible(fragment.mBtnWatch, false);
                    ViewUtils.setViewVisible(fragment.mBtnJoinPro, false);
                    ViewUtils.setViewVisible(fragment.mProgress, false);
                    ViewUtils.setTextIfNotEmpty(fragment.mTextTitle, fragment.getString(R.string.noads_dialog_title));
                    ViewUtils.setTextIfNotEmpty(fragment.mTextDesc, fragment.getString(R.string.noads_dialog_desc));
                    ViewUtils.clearViewAnimation(fragment.mIvIcon);
                    ViewUtils.setImageResourceSafe(fragment.mIvIcon, R.drawable.icon_lucky);
                    break;
                case 5:
                    // Stops the loading spinner once an ad has been shown or a video is ready.
                    ViewUtils.clearViewAnimation(fragment.mIvIcon);
                    break;
                case 6:
                    // no video ad in time: try an interstitial instead
                    if (InterstitialAdManager.showAd(3)) {
                        VideoAdManager.getInstance().setListener(null);
                        fragment.adUnlocked = true;
                        EventLogger.logEvent(CollageMakerApplication.getAppContext(), "Unlock_Result", "InterstitialAd");
                    } else {
                        InterstitialAdManager.loadAd(fragment.getContext(), 3);
                        // This message 4 marks the interstitial wait that onFullAdLoaded checks
                        // for.
                        sendEmptyMessageDelayed(4, fragment.interstitialAdDelay);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
