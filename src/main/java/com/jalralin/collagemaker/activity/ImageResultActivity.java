/*
 * Shows the result page after an edit. On a fresh start with an image item present, it asks
 * PhotoGridManager to save the photo grid, gets progress through onProgress and the outcome
 * through onFinished. A restored page that already has a saved path skips straight to the finished
 * layout. The home button's enabled state doubles as the "save finished" flag that onResume checks
 * before loading the thumbnail and offering the rate dialog. The share list, the full-screen
 * preview and the back and home actions all work on savedImagePath, which survives recreation
 * through the instance state bundle together with the two flags.
 */
package com.jalralin.collagemaker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalralin.baseutils.utils.BundleBuilder;
import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.FileCheckUtils;
import com.jalralin.baseutils.utils.ItemClickSupport;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.MediaUtils;
import com.jalralin.baseutils.utils.PathUtils;
import com.jalralin.baseutils.utils.HandlerUtils;
import com.jalralin.baseutils.utils.TraceUtils;
import com.jalralin.collagemaker.analytics.NewUseTracker;
import com.jalralin.collagemaker.activity.adapter.ShareAdapter;
import com.jalralin.collagemaker.activity.adapter.ShareItemDecoration;
import com.jalralin.collagemaker.activity.fragment.commonfragment.ImagePreviewFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentVisibility;
import com.jalralin.collagemaker.activity.widget.CircularProgressView;
import com.jalralin.collagemaker.advertisement.card.AdManager;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.appdata.HomeFlags;
import com.jalralin.collagemaker.camera.ErrorReporter;
import com.jalralin.collagemaker.camera.EventLogger;
import com.jalralin.collagemaker.camera.ThumbnailLoader;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.jalralin.collagemaker.imagemain.ResultPresenter;
import com.jalralin.collagemaker.mvp.view.ResultView;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;
import com.jalralin.collagemaker.store.utils.StoreResourceUtils;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

import java.util.ArrayList;

public class ImageResultActivity extends BaseResultActivity
    implements ItemClickSupport.ItemClickListener, ResultView, PhotoGridManager.SaveParams,
        PhotoGridManager.SaveCallback {
    @BindView(R.id.btn_back)
    AppCompatImageView mBtnBack;
    @BindView(R.id.btn_home)
    AppCompatImageView mBtnHome;
    @BindView(R.id.results_page_thumbnail)
    ImageView mImageThumbnail;
    @BindView(R.id.results_page_preview_layout)
    FrameLayout mImagePreviewLayout;
    @BindView(R.id.results_page_preview)
    AppCompatImageView mImagePreview;
    @BindView(R.id.results_page_save_progressbar)
    ProgressBar mPreViewProgressbar;
    @BindView(R.id.save)
    TextView mSaveText;
    @BindView(R.id.save_progressbar)
    CircularProgressView mSaveProgressBar;
    @BindView(R.id.share_recycler_view)
    RecyclerView mShareRecyclerView;
    @BindView(R.id.save_hint_layout)
    LinearLayout mSaveHintLayout;
    @BindView(R.id.preview_layout)
    LinearLayout mPreviewLayout;
    @BindView(R.id.results_page_save_complete)
    TextView mSaveCompleteTV;
    private ShareAdapter shareAdapter;
    /**
     * True between onPause and onResume; onFinished reads it so the rate dialog is not shown while
     * the page is in the background.
     */
    private boolean paused;
    /**
     * Set once the rate dialog has been offered, so each page instance offers it at most once; it
     * is also written to the saved state.
     */
    private boolean ratePopupShown = false;
    /**
     * Set by onResultCallback and written to the saved state; the home button itself is enabled
     * separately, by onFinished or when onCreate skips the save.
     */
    private boolean homeButtonEnabled = false;
    /**
     * Path of the finished image; null means no save has finished for this instance, and
     * onFinished empties it before a success stores the new path.
     */
    private String savedImagePath;

    @Override
    protected final String getPageName() {
        return "ImageResultPageActivity";
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.e("ImageResultPageActivity", "onCreate="+this+", savedInstanceState="+savedInstanceState);
        LogUtils.e("ImageResultPageActivity", "isGridContainerItemValid="+ItemUtils.hasImageItem());
        // A page whose layout failed skips all setup below, including the save and the share list.
        if (mSkipInit) {
            return;
        }

        // Only a recreated page has a bundle, so a fresh launch gets null here and can take the
        // save branch below.
        savedImagePath = getSavedImagePath(savedInstanceState);

        mShareRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        shareAdapter = new ShareAdapter(this);
        ItemClickSupport.addTo(mShareRecyclerView).setOnItemClickListener(this);
        mShareRecyclerView.setAdapter(shareAdapter);
        mShareRecyclerView.addItemDecoration(new ShareItemDecoration());

        // Example: a fresh launch with an image item gives null && true, so a new save starts; a
        // recreation with a stored path skips saving and only checks that the file still exists.
        boolean needSave = savedImagePath == null && ItemUtils.hasImageItem();
        if (needSave) {
            PhotoGridManager photoGridManager = PhotoGridManager.getInstance(this);
            photoGridManager.setSavePath(savedImagePath);
            // The activity passes itself as both SaveParams and SaveCallback, so the save reads
            // its settings from here and reports back through onProgress and onFinished.
            photoGridManager.savePhotoGrid(this, this);
        } else if (!FileCheckUtils.isFileValid(savedImagePath)) {
            // A stored path whose file is gone leaves nothing to show or share, so the page goes
            // home and skips the view setup.
            gotoHomePage();
            return;
        }

        ViewUtils.capitalizeFirstLetter(mSaveText, this);
        mSaveProgressBar.start();
        // While saving, the percentage text and save hint show and the preview row is hidden; with
        // a finished path the reverse holds.
        ViewUtils.setViewVisible(mSaveCompleteTV, needSave);
        ViewUtils.setViewVisible(mPreviewLayout, !needSave);
        ViewUtils.setViewVisible(mSaveHintLayout, needSave);
        // Share items and the home button stay disabled during a save until onFinished enables
        // them; onResume tests mBtnHome's enabled state.
        shareAdapter.setItemsEnabled(!needSave);
        mBtnHome.setEnabled(!needSave);
    }

    @Override
    protected void onStart() {
        super.onStart();
        NewUseTracker.logFlowResultPage();
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // An enabled home button means the image is already saved, so only then are the thumbnail
        // and rate dialog ready; during a save onFinished handles both instead.
        if (mBtnHome.isEnabled()) {
            // If onFinished ran while paused it skipped the dialog and left this flag false, so
            // the dialog is shown here when the page returns.
            if (!ratePopupShown) {
                ratePopupShown = true;
                ((ResultPresenter) mPresenter).showRateDialog(false, this);
            }

            loadThumbnail();
        }
        LogUtils.e("ImageResultPageActivity", "onResume pid="+android.os.Process.myPid());
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These three values let a recreated page skip a save and a rate dialog it already
        // handled; the path is read back under the same key by getSavedImagePath.
        outState.putBoolean("KEY_HAS_POPUP_RATE", ratePopupShown);
        outState.putBoolean("KEY_ENABLED_SHOW_BTN_HOME", homeButtonEnabled);
        outState.putString("mSavedImagePath", savedImagePath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // The two flags are read through HomeFlags, while the path uses the local
        // getSavedImagePath helper.
        ratePopupShown = HomeFlags.hasPopupRate(savedInstanceState);
        homeButtonEnabled = HomeFlags.isHomeButtonEnabled(savedInstanceState);
        savedImagePath = getSavedImagePath(savedInstanceState);
    }

    private static String getSavedImagePath(Bundle bundle) {
        // Returns null for a missing bundle or a missing key, which onCreate treats as nothing
        // saved yet.
        return bundle != null ? bundle.getString("mSavedImagePath") : null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open full-screen preview first. With an empty back stack it returns to
        // the edit page instead of simply finishing, and otherwise pops the back stack.
        if (FragmentVisibility.isFragmentVisible(this, ImagePreviewFragment.class)) {
            ((ImagePreviewFragment) FragmentFactory.findFragment(this, ImagePreviewFragment.class)).closePreview();
        } else if (FragmentFactory.getBackStackCount(this) == 0) {
            returnToEditPage();
        } else {
            super.onBackPressed();
        }
    }

    private void loadThumbnail() {
        HandlerUtils.runOnMainThread(new Runnable() {
            @Override
            public final void run() {
                ViewUtils.setViewVisibility(mPreViewProgressbar, View.GONE);
            }
        });

        // The same pixel size is passed as width and height, so the thumbnail request is a 70 dp
        // square converted to pixels.
        int wh = DimensionUtils.dp2px(this, 70.0F);
        ThumbnailLoader.load(this, mImagePreview, mImageThumbnail, savedImagePath, wh, wh);
    }

    @OnClick
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.btn_back:
                returnToEditPage();
                LogUtils.e("TesterLog-Result Page", "\u70b9\u51fbBack\u6309\u94ae");
                EventLogger.logEvent(this, "Click_Result", "BtnBack");
                TraceUtils.trace("ResultPage:Back");
                break;
            case R.id.btn_home:
                LogUtils.e("TesterLog-Result Page", "\u70b9\u51fbHome\u6309\u94ae");
                EventLogger.logEvent(this, "Click_Result", "BtnHome");
                TraceUtils.trace("ResultPage:Home");
                gotoHomePage();
                break;
            case R.id.results_page_preview:
                LogUtils.e("TesterLog-Result Page", "\u70b9\u51fb\u9884\u89c8\u6309\u94ae");
                EventLogger.logEvent(this, "Click_Result", "PreView");
                TraceUtils.trace("ResultPage:Review");
                // The single path is wrapped in a list because that is what the preview fragment
                // receives; the emptiness check after filterExistingPaths is what routes a missing
                // file to the error report.
                final String path = savedImagePath;
                ArrayList<String> list = new ArrayList<>();
                list.add(path);
                PathUtils.filterExistingPaths(list);
                if (list.isEmpty()) {
                    ErrorReporter.report(this, getString(R.string.open_image_failed_hint));
                } else {
                    View layoutView = findViewById(R.id.results_page_layout);
                    // -1 is passed as the size limit when the layout view is not found.
                    int maxWidth = layoutView != null ? layoutView.getWidth() : -1;
                    int maxHeight = layoutView != null ? layoutView.getHeight() : -1;
                    try {
                        boolean isAdded = FragmentFactory.findFragment(this, ImagePreviewFragment.class) != null;
                        // Skips adding when a preview fragment already exists, so repeated taps do
                        // not stack copies.
                        if (!isAdded) {
                            Bundle b = new BundleBuilder()
                                    .put("Key.Preview.Max.Width", maxWidth)
                                    .put("Key.Preview.Max.Height", maxHeight)
                                    .put("Key.Image.Preview.Path", list).build();

                            Fragment f = Fragment.instantiate(this, ImagePreviewFragment.class.getName(), b);
                            // commitAllowingStateLoss lets the transaction run even after state
                            // was saved, at the risk of it not being restored; addToBackStack is
                            // what lets onBackPressed pop it.
                            getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.full_screen_fragment_container, f, ImagePreviewFragment.class.getName())
                                    .addToBackStack(null).commitAllowingStateLoss();
                        }

                    } catch (Exception e) {
                        // Any failure while building or committing the fragment is printed and
                        // swallowed, leaving the page as it was.
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onItemClick(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int position, View v) {
        ((ResultPresenter) mPresenter).onItemClick(this, viewHolder, savedImagePath);
    }

    @Override
    public final void onProgress(int progress) {
        // The view update is posted to the UI thread, so this callback may be called from any
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // Only rising values are applied, so an out-of-order callback never moves the bar
                // back; e.g. 40 arriving after 55 is ignored, while 60 then shows "60%".
                if (progress > mSaveProgressBar.getProgress()) {
                    mSaveProgressBar.setProgress(progress);
                    mSaveCompleteTV.setText(progress + "%");
                }
            }
        });
    }

    @Override
    public final void onFinished(int result, String imagePath) {
        // The home button is enabled whatever the result, so the user can leave after a failure
        // too.
        mBtnHome.setEnabled(true);
        // Cleared before branching, and only the success branch stores the new path, so after an
        // error it stays empty rather than null.
        savedImagePath = "";
        ViewUtils.setViewVisible(mSaveCompleteTV, false);
        switch (result) {
            case 0:
                ItemHolder.getInstance().setLocked(false);
                if (!AppPreferences.isRated(this)) {
                    // The save counter grows only while the user has not rated.
                    AppPreferences.setSavedCount(this, AppPreferences.getSavedCount(this) + 1);
                }
                ViewUtils.setViewVisible(funnyAdView, StoreResourceUtils.isAdEnabled(this));
                // When paused the dialog is deferred; onResume shows it later because the flag
                // stays false and the home button is now enabled.
                if (!ratePopupShown && !paused) {
                    ((ResultPresenter) mPresenter).showRateDialog(false, this);
                    ratePopupShown = true;
                }
                savedImagePath = imagePath;
                loadThumbnail();
                ViewUtils.setViewVisible(mPreviewLayout, true);
                ViewUtils.setViewVisible(mSaveHintLayout, false);
                mSaveProgressBar.complete();
                shareAdapter.setItemsEnabled(true);
                // Marks the edits as saved; the fallback failure branch sets the flag back to
                // true.
                ItemUtils.setImageChanged(false);
                MediaUtils.scanFile(this, imagePath);
                LogUtils.e("TesterLog-Save", "\u56fe\u7247\u4fdd\u5b58\u6210\u529f");
                break;
            // Codes 256, 257 and 261 get their own hint text and event name; any other code falls
            // to the generic save-failed message, with the code appended to the event name, e.g.
            // "FailedForOtherReason_300".
            case 256:
                FragmentFactory.showErrGeneral(this, getString(R.string.sd_card_not_mounted_hint), result);
                EventLogger.logEvent(this, "Error_Save", "SDCardNotMounted");
                break;
            case 257:
                FragmentFactory.showErrGeneral(this, getString(R.string.sd_card_space_not_enough_hint), result);
                EventLogger.logEvent(this, "Error_Save", "NoEnoughSpace");
                break;
            case 261:
                FragmentFactory.showErrInfoCode(this, getString(R.string.oom_tip), result, null);
                EventLogger.logEvent(this, "Error_Save", "OOM");
                break;
            default:
                FragmentFactory.showErrInfoCode(this, getString(R.string.save_image_failed_hint), result, null);
                ItemUtils.setImageChanged(true);
                EventLogger.logEvent(this, "Error_Save", "FailedForOtherReason_"+result);
                break;
        }
    }

    @Override
    public final boolean returnToEditPage() {
        // Cancels pending save work before this page finishes and the edit page opens.
        PhotoGridManager.getInstance(this).cancelTasks();
        LogUtils.e("AppExitUtils", "appBackEditProcess");
        Intent intent = getIntent();
        Intent editIntent = new Intent();
        AdManager.getInstance().onBackToEdit();
        // CLEAR_TOP closes the activities above an ImageEditActivity already in the task, instead
        // of stacking another one on top.
        editIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Tells the edit page that it is being opened from the result page.
        editIntent.putExtra("EXTRA_KEY_FROM_RESULT_PAGE", true);
        editIntent.setClass(this, ImageEditActivity.class);
        // Hand the original file path back to the edit page
        if (intent != null && intent.hasExtra("EXTRA_KEY_FILE_PATH")) {
            String filePath = intent.getStringExtra("EXTRA_KEY_FILE_PATH");
            editIntent.putExtra("EXTRA_KEY_FILE_PATH", filePath);
            LogUtils.e("AppExitUtils", "filePath=" + filePath);
        }
        startActivity(editIntent);
        finish();
        // Always reports that the back navigation was handled.
        return true;
    }

    @Override
    public final void onResultCallback() {
        // Records the state so it is saved across recreation, and makes the home button visible.
        homeButtonEnabled = true;
        ViewUtils.setViewVisibility(mBtnHome, View.VISIBLE);
    }

    @Override
    public final String getLogPrefix() {
        return "GlitchCam_";
    }

    @Override
    public final String getSavePath() {
        // Part of SaveParams: the save reads its target folder from preferences, not from
        // savedImagePath.
        return AppPreferences.getSavePath(this);
    }
}
