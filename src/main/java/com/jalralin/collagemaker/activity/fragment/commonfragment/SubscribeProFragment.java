/*
 * Full-screen subscription offer: it fills a tip and a terms text with the store price, loops a
 * bundled video, and passes the buy tap to SubscribeProPresenter.purchase with one product id.
 * Opening the details panel pauses the video and slides the panel up. Back closes that panel and
 * resumes the video, or removes the fragment when the panel is hidden. showMessage rewrites both
 * price texts. hideLoading logs success, removes the fragment and, if the preferences allow, shows
 * ProCelebrateFrament and marks it shown.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.camera.AppInfo;
import com.jalralin.collagemaker.camera.EventLogger;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.jalralin.collagemaker.mvp.presenter.BasePresenter;
import com.jalralin.collagemaker.mvp.presenter.subscribe.SubscribeProPresenter;
import com.jalralin.collagemaker.mvp.view.subscribe.NavigableView;
import com.jalralin.collagemaker.mvp.view.subscribe.SubscribeProView;
import com.jalralin.collagemaker.store.utils.StoreResourceUtils;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

public class SubscribeProFragment extends FullScreenMvpFragment
        implements View.OnClickListener, SubscribeProView {

    /**
     * Entry source read from the PRO_FROM argument. It stays null without arguments and is passed
     * to every logged event.
     */
    private String proFrom;

    @BindView(R.id.btn_back)
    AppCompatImageView mBtnBack;

    @BindView(R.id.tv_buy)
    TextView mBtnBuy;

    @BindView(R.id.layout_pro_details)
    View mProDetails;

    @BindView(R.id.tv_details)
    TextView mTvDetails;

    @BindView(R.id.tv_tip)
    TextView mTvTip;

    @BindView(R.id.videoView)
    VideoView mVideoView;

    /**
     * Looked up inside the details panel instead of bound, so showMessage depends on onViewCreated
     * having set it.
     */
    private TextView tvConditions;

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_subscribe_pro_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            this.proFrom = getArguments().getString("PRO_FROM");
        }
        // TextUtils.equals tolerates a null proFrom. Only the "Guide" entry swaps the back icon.
        if (TextUtils.equals(proFrom, "Guide")) {
            mBtnBack.setImageResource(R.drawable.icon_no2);
        }

        EventLogger.logEvent(getContext(), "Entry_Pro", proFrom);
        // The third argument to getPrice is the default price string. The same lookup and default
        // feed the conditions text below.
        mTvTip.setText(getString(R.string.pro_price,
                StoreResourceUtils
                        .getPrice(this.mContext, "vhs.vaporwave.glitcheffects.glitchphotoeditor.glitchcampro", "$7.99")));
        mTvDetails.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvConditions = mProDetails.findViewById(R.id.tv_conditions);
        tvConditions.setText(getString(R.string.subscription_detail,
                StoreResourceUtils
                        .getPrice(mContext, "vhs.vaporwave.glitcheffects.glitchphotoeditor.glitchcampro", "$7.99")));
        mVideoView.setZOrderMediaOverlay(true);
        // the number is the id of the bundled raw video resource
        mVideoView.setVideoPath("android.resource://" +
                mContext.getPackageName()
                + "/2131492866");
        // Restarting on both prepare and completion plays the clip in an endless loop.
        mVideoView
                .setOnPreparedListener(mediaPlayer -> SubscribeProFragment.this.mVideoView.start());
        mVideoView.setOnCompletionListener(mp -> SubscribeProFragment.this.mVideoView.start());
    }

    @Override
    @OnClick
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                FragmentFactory.removeFragment(mActivity, SubscribeProFragment.class);
                break;
            // Hides the panel first and then runs the slide-down animation on it.
            case R.id.details_btn_back:
                ViewUtils.setViewVisible(mProDetails, false);
                ViewUtils.startViewAnimation(mProDetails,
                        AnimationUtils.loadAnimation(getContext(), R.anim.push_down_out));
                break;
            case R.id.tv_buy:
                AppInfo.reportError(getContext(), "Pro", "BtnBuy", "");
                // The click is logged with its entry source before the purchase starts. mPresenter
                // is cast to the type that createPresenter returns.
                EventLogger.logEvent(mContext, "Entry_Pro_Cilck", proFrom);
                ((SubscribeProPresenter) mPresenter).purchase(this.mActivity, "vhs.vaporwave.glitcheffects.glitchphotoeditor.glitchcampro");
                break;
            case R.id.tv_details:
                // The video is paused while the terms panel covers it, and onBackPressed resumes
                // it.
                if (this.mVideoView != null) {
                    this.mVideoView.pause();
                }
                ViewUtils.setViewVisible(this.mProDetails, true);
                ViewUtils.startViewAnimation(this.mProDetails,
                        AnimationUtils.loadAnimation(getContext(), R.anim.push_up_in));
                break;
            default:
                break;
        }
    }

    /**
     * Always returns true, so back is consumed: one press closes an open details panel, and the
     * next removes the fragment.
     */
    @Override
    public final boolean onBackPressed() {
        if (ViewUtils.isViewShown(mProDetails)) {
            if (this.mVideoView != null) {
                this.mVideoView.resume();
            }
            ViewUtils.setViewVisible(mProDetails, false);
            ViewUtils.startViewAnimation(mProDetails,
                    AnimationUtils.loadAnimation(getContext(), R.anim.push_down_out));
        } else {
            FragmentFactory.removeFragment((AppCompatActivity) getActivity(), getClass());
        }
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops playback so the completion listener no longer restarts the video once the view is
        // gone.
        if (this.mVideoView != null) {
            this.mVideoView.stopPlayback();
        }
    }

    /**
     * The presenter built here is the SubscribeProPresenter that onClick casts mPresenter to.
     */
    @Override
    protected final BasePresenter createPresenter(NavigableView view) {
        return new SubscribeProPresenter();
    }

    @Override
    protected final String getFragmentName() {
        return "SubscribeFragment";
    }

    /**
     * Here showLoading only writes a log line.
     */
    @Override
    public final void showLoading() {
        LogUtils.e("SubscribeFragment", "Successful member purchase, refresh target ui");
    }

    /**
     * Runs once the purchase has succeeded. The celebrate screen is shown into the
     * full_screen_fragment_for_pro container after this fragment is removed.
     */
    @Override
    public final void hideLoading() {
        EventLogger.logEvent(this.mContext, "Entry_Pro_Success", this.proFrom);
        FragmentFactory.removeFragment(this.mActivity, getClass());
        if (AppPreferences.shouldShowProCelebrate(this.mContext)) {
            AppPreferences.setProCelebrateShown(this.mContext);
            FragmentFactory
                    .showFragmentInContainer(this.mActivity, ProCelebrateFrament.class, null,
                            R.id.full_screen_fragment_for_pro, true);
        }
    }

    @Override
    public final void showMessage(String msg) {
        // isAdded guards getString, which needs the fragment attached. msg takes the place of the
        // price in both texts.
        if (isAdded()) {
            mTvTip.setText(getString(R.string.pro_price, msg));
            tvConditions.setText(getString(R.string.subscription_detail, msg));
        }
    }
}
