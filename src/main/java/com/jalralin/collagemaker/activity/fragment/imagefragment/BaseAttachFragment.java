/*
 * Base for image-editing fragments that use the host activity's editing views rather than their
 * own. On creation it takes the current background item as the grid image and looks up the
 * activity's item view, edit layout, tools menu and bottom layout by id. Once the view exists, the
 * subclass supplies a maximum display area, a rect of the image's ratio is fitted inside it, and
 * the presenter gets that rect; on destruction the presenter gets the ratio again through
 * onScaleChanged. The presenter's BaseView callbacks forward to those views, to ImageEditActivity
 * when the host is one, or to FragmentFactory.
 */
package com.jalralin.collagemaker.activity.fragment.imagefragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.ImageEditActivity;
import com.jalralin.collagemaker.activity.fragment.base.MvpFragment;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentVisibility;
import com.jalralin.collagemaker.activity.widget.EditLayoutView;
import com.jalralin.collagemaker.activity.widget.EditToolsMenuLayout;
import com.jalralin.collagemaker.appdata.AppState;
import com.jalralin.collagemaker.mvp.presenter.BaseImagePresenter;
import com.jalralin.collagemaker.mvp.view.BaseView;
import com.jalralin.collagemaker.camera.ViewUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.GridImageItem;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemHolder;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemView;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

public abstract class BaseAttachFragment<V extends BaseView, P extends BaseImagePresenter<V>>
        extends MvpFragment<V, P>
        implements BaseView<P> {
    /**
     * Cast from ItemHolder's backgroundItem in onCreateView; isGridImageReady refills it from
     * ItemUtils when it is null.
     */
    protected GridImageItem gridImageItem;
    /**
     * Whatever the subclass returns from computeMaxDisplaySize for the screen's aspect display
     * rect; it may be null.
     */
    protected Rect maxDisplaySize;
    /**
     * A rect with the image ratio fitted inside maxDisplaySize with display padding; it is null
     * whenever maxDisplaySize is null.
     */
    protected Rect displaySize;
    /**
     * 合成页面最下方的操作按钮（layout）
     */
    protected EditToolsMenuLayout editToolsMenu;
    /**
     * 合成区域（layout）
     */
    protected View middleLayout;
    /**
     * 合成View项（海报中的操作项）
     */
    protected ItemView itemView;
    /**
     * 合成操作时的进度调整layout
     */
    protected EditLayoutView editLayout;
    /**
     * 用于一些弹出框的显示
     */
    protected FrameLayout bottomLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.e(getFragmentTag(), "isGridContainerItemValid=" + ItemUtils.hasImageItem());
        // A backgroundItem of any other type makes this cast throw ClassCastException; a null item
        // gives null.
        gridImageItem = (GridImageItem) ItemHolder.getInstance().backgroundItem;

        LogUtils.e(getFragmentTag(), "mGridImageItem=" + gridImageItem);
        //if no image was selected then remove this fragment
        if(gridImageItem == null) {
            // With a non-null class, showFragment removes the fragment tagged with this class's
            // name and pops one back-stack entry. The method does not return early, so the view
            // lookups and inflation below still run.
            showFragment(getClass());
        }
        // These ids are looked up on the host activity, not in this fragment's layout, so a host
        // without them leaves the field null; later calls check itemView, editLayout and
        // editToolsMenu for null.
        itemView = (ItemView) activity.findViewById(R.id.item_view);
        middleLayout = activity.findViewById(R.id.middle_layout);
        editLayout = (EditLayoutView) activity.findViewById(R.id.edit_layout);
        editToolsMenu = (EditToolsMenuLayout) activity.findViewById(R.id.edit_tools_menu);
        bottomLayout = (FrameLayout) activity.findViewById(R.id.bottom_layout);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Rect displayRect = ViewUtils.getAspectDisplayRect(appContext);
        //计算最大显示区域
        maxDisplaySize = computeMaxDisplaySize(displayRect.width(), displayRect.height());
        GridImageItem imageItem = ItemUtils.getImageItem();
        // With no image item the ratio falls back to 1, a square.
        float ratio = ItemUtils.isImageItem(imageItem) ? ItemUtils.getItemRatio(imageItem) : 1f;
        if (maxDisplaySize == null) {
            LogUtils.e(getFragmentTag(), "mMaxDisplaySize == null");
            displaySize = null;
        } else {
            // displaySize is only derived when a maximum area exists, so presenter.onRectChanged
            // below can receive null.
            displaySize = ViewUtils.getRatioRect(maxDisplaySize, ratio, DimensionUtils.getDisplayPadding(appContext));
        }
        //判断arguments的,EXTRA_KEY_ENABLED_CHANGED_DISPLAY_SIZE是否可用
        boolean enabledChangeDisplaySize = getArguments() == null || getArguments().getBoolean("EXTRA_KEY_ENABLED_CHANGED_DISPLAY_SIZE", true);
        LogUtils.e("BaseAttachFragment", "Arguments=" + getArguments() + ", enabled=" + enabledChangeDisplaySize);
        // Only an explicit false stops this call. A null arguments Bundle gives true, and a Bundle
        // without the key also gives true through the getBoolean default.
        if (enabledChangeDisplaySize) {
            //每次调用onViewCreated后，都会设置 预览图的
            presenter.onRectChanged(displaySize, ratio);
        }
        //设置AppState
        AppState.targetClass = getClass();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Skipped while the activity is finishing, so the menu and presenter are not touched
        // during teardown.
        if(!activity.isFinishing()) {
            // A back-stack count of zero means no attached fragment remains, so no tool button
            // stays highlighted.
            if (FragmentFactory.getBackStackCount(activity) == 0 && editToolsMenu != null) {
                editToolsMenu.highlightButton(null);
            }
            GridImageItem imageItem = ItemUtils.getImageItem();
            // The ratio is read again here instead of being reused from onViewCreated, because the
            // image item may have changed in between.
            float ratio = ItemUtils.isImageItem(imageItem) ? ItemUtils.getItemRatio(imageItem) : 1f;
            presenter.onScaleChanged(ratio);
        }
    }
    protected final boolean isImageEditActivity() {
        return activity instanceof ImageEditActivity;
    }

    protected final boolean isGridImageReady() {
        //判断gridImageItem是否已经被释放了
        if(gridImageItem == null) {
            // The item may have been released since onCreateView, so it is fetched again before
            // the check.
            gridImageItem = ItemUtils.getImageItem();
        }
        // Both conditions must hold; the casts to ImageEditActivity in the methods below depend on
        // the instanceof part.
        return activity instanceof ImageEditActivity && gridImageItem != null;
    }

    protected final ItemView findItemView() {
        // Returns null when the grid image is not ready, and refreshView and hideToolbar pass that
        // null on to ViewUtils.setViewVisible.
        return isGridImageReady() ? (ItemView) activity.findViewById(R.id.item_view) : null;
    }
    @Override
    public final void updateState(int progress) {
        if(editLayout != null) {
            editLayout.applyFilter(progress);
        }
    }
    @Override
    public final void refreshView() {
        ViewUtils.setViewVisible(findItemView(), true);
    }
    @Override
    public final void setControlsVisible(boolean selected) {
        if(itemView != null) {
            itemView.setIgnoreGestures(selected);
        }
    }
    @Override
    public final void setFxEnabled(boolean locked) {
        if(itemView != null) {
            itemView.setSoftwareLayer(locked);
        }
    }
    @Override
    public final void hideToolbar() {
        ViewUtils.setViewVisible(findItemView(), false);
    }

    /**
     * 控制Activiy的Fragment的跳转
     */
    @Override
    public final void replaceFragment(Class clazz, Bundle args,
                                      boolean fullScreen, boolean allowAnim) {
        FragmentFactory.showFragment(activity, clazz, args, fullScreen, allowAnim);
    }

    @Override
    public final void showFragment(Class clazz) {
        if(clazz != null) {
            //if clazz is not null then remove fragment
            FragmentFactory.removeFragment(activity, clazz);
        } else {
            //pop all fragments
            FragmentFactory.popAllFragments(activity);
        }
    }

    @Override
    public final boolean isFragmentShown(Class clazz) {
        return FragmentVisibility.isFragmentVisible(activity, clazz);
    }
    @Override
    public final void showEmptyState() {
        if(activity instanceof ImageEditActivity) {
            ((ImageEditActivity) activity).showEmptyState();
        }
    }
    @Override
    public final void setActivityToolbarVisible(boolean visible) {
        if (isGridImageReady()) {
            ((ImageEditActivity) activity).setActivityToolbarVisible(visible);
        }
    }
    @Override
    public final void setActivityBottomVisible(boolean visible) {
        if (isGridImageReady()) {
            ((ImageEditActivity) activity).setActivityBottomVisible(visible);
        }
    }

    @Override
    public void updateButtons() {
        if (activity instanceof ImageEditActivity && editLayout != null) {
            editLayout.showProgress(0);
        }
    }

    public final boolean isEditLayoutShowing() {
        return editLayout != null && editLayout.isProgressShowing();
    }

    @Override
    public final void setBottomBarVisible(boolean visible) {
        //不作为
    }

    @Override
    public final void clearSelection() {

    }

    public final void onImageEditReturn() {
        if(activity instanceof ImageEditActivity) {
            ((ImageEditActivity) activity).openCropPage();
        }
    }

    @Override
    public final void resetFilterView() {
        if(activity instanceof ImageEditActivity) {
            ((ImageEditActivity) activity).clearSelection();
        }
    }

    @Override
    public final void resetPanel() {
        // Posted to the UI thread so the presenter may call this from a worker thread; the checks
        // run when the Runnable executes, not when it is posted.
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                if(isImageEditActivity() && editLayout != null) {
                    // Progress 100 here, against 0 in updateButtons.
                    editLayout.showProgress(100);
                }
            }
        });
    }
    //重新设置预览区域的大小
    @Override
    public final void setSelectionState(final int width, final int height) {
        View previewLayout = null;
        // The preview layout is only resized while an ImageEditActivity with a grid image is
        // present; otherwise the call does nothing.
        if (isGridImageReady()) {
            //mPreviewLayout是用于绘制 每个图片的layout
            previewLayout = activity.findViewById(R.id.preview_layout);
        }
        //存在的话
        if(previewLayout != null) {
            ViewGroup.LayoutParams params = previewLayout.getLayoutParams();
            // The values go straight into the LayoutParams, so MATCH_PARENT or WRAP_CONTENT pass
            // through unchanged as well as sizes in pixels.
            params.width = width;
            params.height = height;
            previewLayout.setLayoutParams(params);

            LogUtils.e("BaseAttachFragment", "changed display size success!");
        }
    }
    @Override
    public final void refreshCanvas() {
        if(editLayout != null) {
            // Same call as updateState, but with the fixed value 15 instead of a caller-given one.
            editLayout.applyFilter(15);
        }
    }

    /**
     * 计算最大显示区域
     */
    protected abstract Rect computeMaxDisplaySize(int width, int height);
}
