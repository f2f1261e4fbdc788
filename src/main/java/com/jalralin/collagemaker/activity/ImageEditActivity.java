/*
 * Runs the single-image editing screen. onCreate wires the back and save buttons and the canvas
 * callbacks, then gives ImageEditPresenter an image path and an optional crop filter to load. The
 * path comes from saved state or from the launching intent. The presenter drives the screen back
 * through the ImageEditView methods for progress, fragment changes and visibility, while ItemView
 * gestures are passed on to it. Back presses go to the first visible fragment that handles them.
 * Ads start from the first resetFilterView call and are shown again on later resumes. Save opens
 * ImageResultActivity with the current image path.
 */
package com.jalralin.collagemaker.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import org.greenrobot.eventbus.Subscribe;

import com.jalralin.baseutils.cache.ImageCache;
import com.jalralin.baseutils.utils.ClickUtils;
import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.TraceUtils;
import com.jalralin.collagemaker.analytics.NewUseTracker;
import com.jalralin.collagemaker.activity.callback.SnapCallback;
import com.jalralin.collagemaker.activity.fragment.commonfragment.SubscribeProFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.UnLockStickerFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.FilterEditFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.GlitchEditFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageLightFxFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageRemoveMarkFragment;
import com.jalralin.collagemaker.activity.fragment.imagefragment.ImageStickerFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentVisibility;
import com.jalralin.collagemaker.activity.gallery.loader.GalleryLauncher;
import com.jalralin.collagemaker.activity.widget.EditLayoutView;
import com.jalralin.collagemaker.activity.widget.EditToolsMenuLayout;
import com.jalralin.collagemaker.advertisement.BannerAdManager;
import com.jalralin.collagemaker.advertisement.interstitial.InterstitialAdManager;
import com.jalralin.collagemaker.advertisement.card.AdManager;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.appdata.AppState;
import com.jalralin.collagemaker.appdata.ExtraKeys;
import com.jalralin.collagemaker.mode.CustomMode;
import com.jalralin.collagemaker.camera.ErrorReporter;
import com.jalralin.collagemaker.camera.EventLogger;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.jalralin.collagemaker.mvp.view.ImageEditView;
import com.jalralin.collagemaker.filter.ISCropFilter;
import com.jalralin.collagemaker.imagemain.ImageEditPresenter;
import com.jalralin.collagemaker.photoproc.graphicsitems.BaseItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.EffectTextItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemView;
import com.jalralin.collagemaker.photoproc.graphicsitems.PhotoGridManager;
import com.jalralin.collagemaker.store.FilterDetailFragment;
import com.jalralin.collagemaker.store.FilterStoreFragment;
import com.jalralin.collagemaker.store.LightFxDetailFragment;
import com.jalralin.collagemaker.store.LightFxStoreFragment;
import com.jalralin.collagemaker.store.RemoveAdsDetailFragment;
import com.jalralin.collagemaker.store.StickerStoreFragment;
import com.jalralin.collagemaker.store.utils.StoreResourceUtils;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

/**
 * Serves as the presenter's view, the click listener for the back and save buttons, and the
 * listener for ItemView snapping and item events.
 */
public class ImageEditActivity extends BaseMvpActivity<ImageEditView, ImageEditPresenter> implements
        View.OnClickListener, SnapCallback, ImageEditView, ItemView.ItemListener {
    private static final String TAG = "ImageEditActivity";
    @BindView(R.id.btn_back)
    View mBtnBack;
    @BindView(R.id.btn_save)
    FrameLayout mBtnSave;
    @BindView(R.id.edit_layout)
    EditLayoutView mEditLayoutView;
    @BindView(R.id.edit_tools_menu)
    EditToolsMenuLayout mEditToolsMenu;
    @BindView(R.id.img_alignline_h)
    ImageView mImgAlignLineH;
    @BindView(R.id.img_alignline_v)
    ImageView mImgAlignLineV;
    @BindView(R.id.item_view)
    ItemView mItemView;
    @BindView(R.id.bottom_layout)
    FrameLayout mBottomLayout;
    @BindView(R.id.middle_layout)
    FrameLayout mPreviewLayout;
    /**
     * Set by the first resetFilterView call. After that, every onResume shows the interstitial
     * again and calls loadAd with 4 and 1.
     */
    private boolean mAdShown;
    /**
     * Store item to open automatically, together with mAutoShowType. Both come from the intent and
     * are kept across saved state. resetFilterView clears the name after using it, so the page
     * opens once.
     */
    private String mAutoShowName;
    private int mAutoShowType;
    /**
     * Built in onCreate, and cleared and set to null in onDestroy. It stays null when onCreate
     * skips its setup.
     */
    public ImageCache mMemoryCache;

    /**
     * Neither hook touches any state.
     */
    public static void initStatics() {}
    public static void clearStatics() {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils.log(TAG, "onCreate=" + this + ", savedInstanceState=" + savedInstanceState);
        LogUtils.log(TAG, "isGridContainerItemValid=" + ItemUtils.hasImageItem());

        if (!mSkipInit) {
            // Cache size scales with the per-app memory class, at least 1
            ActivityManager activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
            // For example, a memory class of 192 gives 8. Any class under 24 gives 0, which the
            // next line raises to 1.
            int maxMemory = (activityManager.getMemoryClass() / 24);
            int memory = maxMemory <= 0 ? 1 : maxMemory;
            mMemoryCache = new ImageCache(memory, (byte) 0);

            Intent intent = getIntent();
            mAutoShowName = intent.getStringExtra("STORE_AUTOSHOW_NAME");
            mAutoShowType = intent.getIntExtra("STORE_AUTOSHOW_TYPE", 0);

            mBtnBack.setOnClickListener(this);
            mBtnSave.setOnClickListener(this);
            TextView textSave = (TextView) findViewById(R.id.tv_save);
            ViewUtils.setUpperCaseText(textSave, this);
            textSave.setTypeface(ViewUtils.getHeavyTypeface(this));
            mItemView.setEditCallback(this);
            mItemView.setSnapCallback(this);

            LogUtils.log(TAG, "isFromResultActivity=" + (getIntent() != null
                    && getIntent().getBooleanExtra("EXTRA_KEY_FROM_RESULT_PAGE", false)));
            ISCropFilter cropFilter = null;
            final Intent cropIntent = getIntent();
            // The crop filter is read only when FROM_CROP is true. Otherwise null goes to the
            // presenter.
            final boolean isFromCrop = cropIntent != null && cropIntent.getBooleanExtra("FROM_CROP", false);
            if (isFromCrop) {
                cropFilter = cropIntent.getParcelableExtra("CROP_FILTER");
            }
            LogUtils.log(TAG, "ISCropFilter=" + cropFilter);

            LogUtils.log(TAG, "getFilePaths, savedInstanceState=" + savedInstanceState);
            String restoreFilePaths = ExtraKeys.getFilePaths(savedInstanceState);
            LogUtils.log(TAG, "restoreFilePaths:" + restoreFilePaths);
            if (restoreFilePaths == null) {
                LogUtils.log(TAG, "from savedInstanceState get file paths failed");
                restoreFilePaths = getIntent().getStringExtra("EXTRA_KEY_FILE_PATH");
            }
            LogUtils.log(TAG, "filePaths=" + restoreFilePaths);
            if (restoreFilePaths == null) {
                showEmptyState();
            } else {
                // A first load targets the whole content rect. A crop return in onNewIntent
                // targets only the area above the bottom bar.
                final Rect rect = ViewUtils.getContentRect(this);
                mPresenter.loadImage(restoreFilePaths, rect, cropFilter);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null && intent.getBooleanExtra("FROM_CROP", false)) {
            ISCropFilter cropFilter = intent.getParcelableExtra("CROP_FILTER");
            String filePath = intent.getStringExtra("EXTRA_KEY_FILE_PATH");

            if (filePath == null) {
                showEmptyState();
            } else if (cropFilter != null) {
                final Rect rect = ViewUtils.getRectAboveBottomBar(this);
                mPresenter.loadImage(filePath, rect, cropFilter);
            }
        }
    }

    @Override
    protected String getPageName() {
        return "ImageEditActivity";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit;
    }

    @Override
    protected ImageEditPresenter createPresenter() {
        return new ImageEditPresenter();
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped when ClickUtils rejects them or while progress is showing, so neither
        // button acts during processing.
        if (!ClickUtils.isValidClick("sclick:button-click")
                || isProgressShowing()) {
            return;
        }

        switch (v.getId()) {
            case R.id.btn_back:
                LogUtils.log("TesterLog-Image Edit", "点击Back按钮");
                EventLogger.logEvent(this, "Click_Editor", "BtnBack");
                AppExit.exit(this, true);
                break;
            case R.id.btn_save:
                LogUtils.log("TesterLog-Save", "点击保存图片按钮");
                EventLogger.logEvent(this, "Click_Editor", "BtnSave");
                TraceUtils.trace("ImageEdit:Save");
                AppPreferences.markClickSave(this);
                LogUtils.log(TAG, "AppExitStatus=" + AppExit.isExited());
                // Save continues only if AppExit has not already exited. It resets the grid save
                // path and the gallery loader with null, passes the current image path to
                // ImageResultActivity, and finishes this screen.
                if (!AppExit.isExited()) {
                    Intent intent = new Intent();
                    PhotoGridManager.getInstance(this).setSavePath(null);
                    GalleryLauncher.getInstance(null).load(null);
                    String filePath = ItemUtils.getImagePath();
                    LogUtils.log(TAG, "showImageResultActivity-filePath=" + filePath);
                    intent.putExtra("EXTRA_KEY_FILE_PATH", filePath);
                    intent.setClass(this, ImageResultActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }

    @Override
    @Subscribe
    public void onEvent(Object event) {
        if (event instanceof CustomMode) {
            CustomMode customMode = (CustomMode) event;
            mPresenter.onEvent(customMode);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        NewUseTracker.logSingleEditPage();
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.onResume();

        if (mAdShown) {
            InterstitialAdManager.show();
            AdManager.getInstance().loadAd(4);
            AdManager.getInstance().loadAd(1);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        BannerAdManager.getInstance().release();
        InterstitialAdManager.release();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the image item's URI is saved. Without an image item or its URI, no path is written.
        GridImageItem item = ItemUtils.getImageItem();
        LogUtils.log("ImageEditBundle", "item=" + item);
        if (item != null) {
            String filePaths = item.getImageUri() == null ? null : item.getImageUri().toString();
            if (filePaths == null) {
                LogUtils.log("AppBaseBundle", "filePaths == null");
            } else {
                outState.putString("KEY_FILE_PATH", filePaths);
            }
        }
        // mShowDressUp is always saved as false. The auto-show name and type are saved so
        // onRestoreInstanceState can put them back.
        outState.putBoolean("mShowDressUp", false);
        outState.putString("mAutoShowName", mAutoShowName);
        outState.putInt("mAutoShowType", mAutoShowType);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        ExtraKeys.getFilePaths(savedInstanceState);
        mAutoShowName = savedInstanceState.getString("mAutoShowName");
        mAutoShowType = savedInstanceState.getInt("mAutoShowType", 0);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers an onCreate that skipped its setup and never built the cache.
        if (mMemoryCache != null) {
            mMemoryCache.clear();
            mMemoryCache = null;
        }
        LogUtils.log(TAG, "onDestroy");
    }

    @Override
    public void onBackPressed() {
        LogUtils.log(TAG, "onBackPressed");
        if (isProgressShowing()) {
            LogUtils.log(TAG, "Click back pressed but showing progress view");
            return;
        }
        // The subscription page handles its own back press.
        if (FragmentVisibility.isFragmentVisible(this, SubscribeProFragment.class)) {
            ((SubscribeProFragment) FragmentFactory.findFragment(this, SubscribeProFragment.class)).onBackPressed();
        } else if (FragmentVisibility.isFragmentVisible(this, StickerStoreFragment.class)
                || FragmentVisibility.isFragmentVisible(this, LightFxDetailFragment.class)
                || FragmentVisibility.isFragmentVisible(this, LightFxStoreFragment.class)
                || FragmentVisibility.isFragmentVisible(this, FilterDetailFragment.class)
                || FragmentVisibility.isFragmentVisible(this, FilterStoreFragment.class)
                || FragmentVisibility.isFragmentVisible(this, RemoveAdsDetailFragment.class)
                || FragmentVisibility.isFragmentVisible(this, UnLockStickerFragment.class)) {
            // Store, detail and unlock pages are closed by the default back handling.
            super.onBackPressed();
        } else if (FragmentVisibility.isFragmentVisible(this, ImageRemoveMarkFragment.class)) {
            ((ImageRemoveMarkFragment) FragmentFactory.findFragment(this, ImageRemoveMarkFragment.class)).onBackPressed();
        } else if (FragmentFactory.getBackStackCount(this) != 0 || isProgressShowing()) {
            // Filter and glitch pages run their own back handling. Any other stacked fragment is
            // popped by default.
            if (FragmentVisibility.isFragmentVisible(this, FilterEditFragment.class)) {
                ((FilterEditFragment) FragmentFactory.findFragment(this, FilterEditFragment.class)).onBackPressed();
            } else if (FragmentVisibility.isFragmentVisible(this, GlitchEditFragment.class)) {
                ((GlitchEditFragment) FragmentFactory.findFragment(this, GlitchEditFragment.class)).onBackPressed();
            } else if (FragmentVisibility.isFragmentVisible(this, ImageLightFxFragment.class)) {
                ((ImageLightFxFragment) FragmentFactory.findFragment(this, ImageLightFxFragment.class)).applyPendingEffect();
            } else {
                super.onBackPressed();
            }
        } else {
            TraceUtils.trace("ImageEdit:KeyDown");
            // With nothing on the back stack, back asks AppExit to exit with false. The log line
            // runs only when that returns true.
            if (AppExit.exit(this, false)) {
                LogUtils.log(TAG, "ImageEdit onBackPressed exit");
            }
        }
    }

    /**
     * Toolbar and bottom-bar visibility requests do nothing on this screen.
     */
    @Override
    public void setActivityToolbarVisible(boolean isOpen) {

    }

    @Override
    public void setActivityBottomVisible(boolean isOpen) {

    }

    /**
     * Nothing in this class makes the two buttons clickable again.
     */
    public void disableButtons() {
        mBtnBack.setClickable(false);
        mBtnSave.setClickable(false);
    }

    /**
     * Passes the value straight to applyFilter. onSharedPreferenceChanged calls this with 1.
     */
    @Override
    public void updateState(int progress) {
        if (mEditLayoutView != null) {
            mEditLayoutView.applyFilter(progress);
        }
    }

    @Override
    public void setBottomBarVisible(boolean clickable) {
        mEditToolsMenu.setClickable(clickable);
    }

    @Override
    public void updateButtons() {
        // Starts the layout's progress display at 0. resetPanel later sets it to 100, and
        // clearSelection hides it.
        mEditLayoutView.showProgress(0);
    }

    @Override
    public void resetPanel() {
        // Posted to the UI thread so the presenter can call this from another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mEditLayoutView != null) {
                    mEditLayoutView.showProgress(100);
                }
            }
        });
    }

    /**
     * False while the layout view is not bound. While true, it blocks clicks, back presses and
     * canvas touches.
     */
    private boolean isProgressShowing() {
        return mEditLayoutView != null && mEditLayoutView.isProgressShowing();
    }

    @Override
    public void clearSelection() {
        mEditLayoutView.hideProgress();
    }

    @Override
    public boolean isScaleAllowed() {
        // Scaling, aligning and unlocking all depend only on whether the light effect fragment is
        // visible. isLocked returns the opposite value.
        return FragmentVisibility.isFragmentVisible(this, ImageLightFxFragment.class);
    }

    @Override
    public boolean isAlignAllowed() {
        return FragmentVisibility.isFragmentVisible(this, ImageLightFxFragment.class);
    }

    @Override
    public boolean isTouchEnabled() {
        return !isProgressShowing();
    }

    @Override
    public float getSnapThreshold() {
        // The snap threshold is the stored target zoom scale preference.
        return AppPreferences.getTargetZoomScale(this);
    }

    @Override
    public void onSelectionChanged(BaseItem preItem, BaseItem nowItem) {
        LogUtils.log(TAG, "onTouchDownItemAction" + nowItem);
        // Each canvas callback logs and, where it has a presenter call, passes the items on
        // unchanged. Rotate start and long-press end only log.
        mPresenter.onGraphicsItemChanged(preItem, nowItem);
    }

    @Override
    public void onDeleteClick(BaseItem nowItem) {
        LogUtils.log(TAG, "onClickDeleteItemAction" + nowItem);
        mPresenter.onItemRemoved(nowItem);
    }

    @Override
    public void onRotateStart(BaseItem nowItem) {
        LogUtils.log(TAG, "onClickRotateItemAction" + nowItem);
    }

    @Override
    public void onMirrorClick(BaseItem nowItem) {
        LogUtils.log(TAG, "onClickMirrorItemAction" + nowItem);
        mPresenter.onItemToggled(nowItem);
    }

    @Override
    public void onEditClick() {
        LogUtils.log(TAG, "onClickDeleteWaterAction");
        mPresenter.checkRemoveMark();
    }

    @Override
    public void onDoubleTap(BaseItem nowItem) {
        LogUtils.log(TAG, "onDoubleTapItemAction" + nowItem);
        // Touch is turned off only for an item that is both an image item and an EffectTextItem.
        if (ItemUtils.isImageItem(nowItem) && nowItem instanceof EffectTextItem) {
            ((EffectTextItem) nowItem).setTouchable(false);
        }
    }

    @Override
    public void onItemTapped(BaseItem preItem, BaseItem nowItem) {
        LogUtils.log(TAG, "onSingleTapItemAction" + nowItem);
        mPresenter.onItemSelected(preItem, nowItem);
    }

    @Override
    public void onLongPressEnd(BaseItem nowItem) {
        LogUtils.log(TAG, "onSelectedAgainItemAction" + nowItem);
    }

    @Override
    public void onSnapChanged(boolean freeX, boolean freeY) {
        // An axis that moved freely hides its align line (GONE); a snapped one shows it.
        ViewUtils.setViewVisibility(mImgAlignLineV, freeX ? View.GONE : View.VISIBLE);
        ViewUtils.setViewVisibility(mImgAlignLineH, freeY ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean isLocked() {
        return !FragmentVisibility.isFragmentVisible(this, ImageLightFxFragment.class);
    }

    @Override
    public void resetFilterView() {
        if (mAutoShowName != null) {
            final Bundle bundle = new Bundle();
            bundle.putString("STORE_AUTOSHOW_NAME", mAutoShowName);
            if (mAutoShowType == 0) {
                replaceFragment(ImageStickerFragment.class, bundle, true, true);
            } else if (mAutoShowType == 1) {
                replaceFragment(ImageStickerFragment.class, bundle, true, true);
            } else if (mAutoShowType == 2) {
                replaceFragment(FilterEditFragment.class, bundle, false, true);
            } else if (mAutoShowType == 3) {
                replaceFragment(ImageLightFxFragment.class, bundle, false, true);
            }
            mAutoShowName = null;
        } else if (AppState.targetClass != null
                && FragmentFactory.findFragment(this, AppState.targetClass) == null) {
            final Bundle bundle = new Bundle();
            bundle.putBoolean("SHOW_RGB", true);
            replaceFragment(AppState.targetClass, bundle, false, true);
            mEditToolsMenu.selectFragment(AppState.targetClass);
            AppState.targetClass = null;
        }

        // Ads are started once, after the first pending fragment check
        if (!mAdShown) {
            mAdShown = true;
            InterstitialAdManager.show();
            AdManager.getInstance().loadAd(4);
            AdManager.getInstance().loadAd(1);
        }
    }

    @Override
    public void refreshView() {
        ViewUtils.setViewVisibility(mItemView, View.VISIBLE);
    }

    @Override
    public void hideToolbar() {
        ViewUtils.setViewVisibility(mItemView, View.GONE);
    }

    @Override
    public void setControlsVisible(boolean enabled) {
        if (mItemView != null) {
            mItemView.setIgnoreGestures(enabled);
        }
    }

    @Override
    public void setFxEnabled(boolean clickable) {
        if (mItemView != null) {
            mItemView.setSoftwareLayer(clickable);
        }
    }

    @Override
    public void setSelectionState(int width, int height) {
        mEditLayoutView.setPreviewSize(new Rect(0, 0, width, height));
    }

    @Override
    public void refreshCanvas() {
        if (mEditLayoutView != null) {
            mEditLayoutView.applyFilter(15);
        }
    }

    @Override
    public void replaceFragment(Class clz, Bundle extras, boolean allowBack, boolean allowAnim) {
        if (!FragmentVisibility.isFragmentVisible(this, clz)) {
            FragmentFactory.showFragment(this, clz, extras, allowBack, allowAnim);
        }
    }

    @Override
    public void showFragment(Class clz) {
        if (clz == null) {
            FragmentFactory.popAllFragments(this);
        } else {
            FragmentFactory.removeFragment(this, clz);
        }
    }

    @Override
    public boolean isFragmentShown(Class clz) {
        return FragmentVisibility.isFragmentVisible(this, clz);
    }

    @Override
    public void showEmptyState() {
        LogUtils.log("TesterLog-Image Edit", "图片被删除，返回选图页");

        AppExit.exit(this, true);
        ErrorReporter.showError(getString(R.string.no_images_hint), DimensionUtils.dpToPx(this, 50.0F));
    }

    /**
     * Returns without opening anything unless there is an image item with a URI and an intent. The
     * URI goes in as both the original and the current path. The crop matrix is copied and sent as
     * nine floats under CROP_MATRIX.
     */
    public void openCropPage() {
        final GridImageItem item = ItemUtils.getImageItem();
        if (!ItemUtils.isImageItem(item)) {
            LogUtils.log(TAG, "ItemUtils.isGridImageItem(item)=false");
            return;
        }
        if (item.getImageUri() == null) {
            LogUtils.log(TAG, "item.getSrcPath() == null");
            return;
        }
        if (getIntent() == null) {
            LogUtils.log(TAG, "getIntent() == null");
            return;
        }

        TraceUtils.trace("ImageEdit:Crop");
        final Uri backUri = item.getImageUri();
        if (Uri.parse(backUri.toString()) == null) {
            LogUtils.log(TAG, "backUri == null");
            return;
        }
        // Any exception while building the extras or starting the crop screen is logged. The crop
        // page is then not opened.
        try {
            Intent intent = new Intent(this, ImageCropActivity.class);
            intent.putExtra("ORG_FILE_PATH", backUri.toString());
            intent.putExtra("STORE_AUTOSHOW_NAME", mAutoShowName);
            intent.putExtra("EXTRA_KEY_FILE_PATH", backUri.toString());

            final Matrix matrix = new Matrix(item.getCropFilter().getMatrix());

            final float[] array = new float[9];
            matrix.getValues(array);
            intent.putExtra("CROP_MATRIX", array);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.log(TAG, "Open ImageCropFragment occur exception");
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The base class handles the change first, then this screen checks the SubscribePro key.
        super.onSharedPreferenceChanged(sharedPreferences, key);
        // Reacts only to the SubscribePro key. When the user is now subscribed, the watermark is
        // deleted and the edit layout is refreshed with progress 1.
        if (TextUtils.equals(key, "SubscribePro")) {
            if (StoreResourceUtils.isPro(this)) {
                ItemUtils.deleteWaterMarkItem();
                updateState(1);
            }
        }
    }
}
