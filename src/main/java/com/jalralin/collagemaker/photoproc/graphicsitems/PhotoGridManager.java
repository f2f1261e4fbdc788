/*
 * Loads the shared background photo into a grid image item and later renders every visible item
 * into a bitmap that is written as a JPEG file. Load and save tasks share one executor from
 * AsyncLoadTask.createExecutor(1), and starting a new load cancels the previous one. Shared state
 * lives in the ItemHolder and ItemUtils singletons and in the static bounds rectangle.
 * setImageSize fills that rectangle and the load task reads it to size the watermark, so
 * setImageSize should run before loadPhotoGrid. The stored save callback is one-shot: it is
 * cleared once a result has been reported.
 */
package com.jalralin.collagemaker.photoproc.graphicsitems;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jalralin.baseutils.utils.CrashReporter;
import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.FileCheckUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.MemoryUtils;
import com.jalralin.baseutils.utils.PathUtils;
import com.jalralin.baseutils.utils.SdCardUtils;
import com.jalralin.collagemaker.appdata.Analytics;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.appdata.AppState;
import com.jalralin.collagemaker.camera.BitmapUtils;
import com.jalralin.collagemaker.camera.ErrorReporter;
import com.jalralin.collagemaker.camera.EventLogger;
import com.jalralin.collagemaker.camera.ImageSizeUtils;
import com.jalralin.collagemaker.camera.ResourceUtils;
import com.jalralin.collagemaker.filter.ISCropFilter;

import inshot.photoeditor.turbojpeg.TurboJpegEngine;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;

import jp.co.cyberagent.android.gpuimage.FilterProperty;

public class PhotoGridManager {
    /**
     * Application context, so the long-lived singleton holds no Activity.
     */
    private Context appContext;

    private static PhotoGridManager instance;

    /**
     * Pending crop filter. While it is set, setImageSize also resizes the image item, and the next
     * load applies it once and then clears it to null.
     */
    private ISCropFilter cropFilter;

    private LoadGridTask loadTask;
    private SaveImageTask saveTask;
    private Handler mainHandler;
    /**
     * Callback of the save in progress. It is cleared after a result is reported, so each save
     * reports at most once.
     */
    private SaveCallback callback;
    /**
     * Set by loadPhotoGrid and cleared by the load task's onPostExecute or by cancelTasks.
     */
    private boolean loading;
    private ExecutorService executor;
    /**
     * Output file of the last save. Later saves reuse it, and it is only built from SaveParams
     * when it is empty.
     */
    private String savedImagePath;

    private PhotoGridManager(Context context) {
        appContext = context.getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());
        executor = AsyncLoadTask.createExecutor(1);
    }

    /**
     * Creates the shared manager lazily. The context of the first call is used and later contexts
     * are ignored.
     */
    public static PhotoGridManager getInstance(Context context) {
        if (instance == null) {
            instance = new PhotoGridManager(context);
        }

        return instance;
    }

    /**
     * Sets the output file directly. A null or empty value makes the next save build one from its
     * SaveParams.
     */
    public final void setSavePath(String path) {
        savedImagePath = path;
    }

    /**
     * Returns true when a background item already existed, and false when one had to be created
     * and added to the ItemHolder. Either way the item gets the new view size. With a crop filter
     * pending, the current image item also takes this size as its target and view size, and
     * rebuilds its grid from its own layout points.
     */
    public final boolean setImageSize(int width, int height) {
        boolean isLoaded = false;
        ItemHolder holder = ItemHolder.getInstance();
        GridImageItem item = (GridImageItem) holder.backgroundItem;
        if (item == null) {
            item = new GridImageItem();
            item.setContext(appContext);
            holder.addItem(item);
        } else {
            isLoaded = true;
        }

        if (item != null) {
            item.setViewWidth(width);
            item.setViewHeight(height);
        }

        if (cropFilter != null) {
            GridImageItem transformItem = ItemUtils.getImageItem();
            if (ItemUtils.isImageItem(transformItem)) {
                transformItem.setTargetWidth(width);
                transformItem.setTargetHeight(height);

                transformItem.setViewWidth(width);
                transformItem.setViewHeight(height);
                transformItem.initGrid(transformItem.getGridLayout().getPoints(), width, height);
            }
        }

        // The load task's onPreExecute sizes the watermark from these bounds, so they must hold
        // the current size before a load starts.
        setRectSize(width, height);

        return isLoaded;
    }

    /**
     * Writes into the one shared rectangle, so every holder of getBounds sees the change. For
     * example, 1080 by 1350 gives (0, 0, 1080, 1350).
     */
    public static void setRectSize(int width, int height) {
        bounds.set(0, 0, width, height);
    }

    /**
     * Four corners of a full-canvas grid in 0–100 coordinates, going from top-left round to
     * bottom-left. The load task resets the image grid to these.
     */
    private static PointF[] defaultPoints = {
            new PointF(0, 0),
            new PointF(100, 0),
            new PointF(100, 100),
            new PointF(0, 100)
    };



    public final boolean isLoading() {
        return loading;
    }

    /**
     * Kept until the next load consumes it.
     */
    public final void setCropFilter(ISCropFilter filter) {
        cropFilter = filter;
    }

    /**
     * Starts a background load of the grid image. A still-running earlier load is cancelled and
     * its callback is detached, so only the newest load reports back. onStart runs synchronously
     * on the calling thread, before the task is queued.
     */
    public final void loadPhotoGrid(String photoPath, boolean reload, LoadCallback callback) {
        LogUtils.e("PhotoGridManager", "loadPhotoGridTask");
        if (loadTask != null && !loadTask.isCancelled()) {
            LogUtils.e("PhotoGridManager", "------------ Cancel thread, thread status:" + loadTask.getStatus() +  "---------------");
            loadTask.cancel();
            // Clearing the old task's callback means a late completion from it reaches nobody.
            loadTask.release();
            loadTask = null;
        }

        loading = true;
        if (callback != null) {
            callback.onStart();
        }

        // reload true reloads the existing item's image, false runs a full initItem.
        loadTask = new LoadGridTask(photoPath, reload, callback);
        loadTask.executeOnExecutor(executor, new Void[0]);
    }

    /**
     * Shared canvas rectangle. getBounds hands out this same instance, not a copy.
     */
    private static final Rect bounds = new Rect();
    public static Rect getBounds() {
        return bounds;
    }

    /**
     * Stops any load and any save. The image item is released only when a save was active, and
     * only under the class lock that drawItemsToBitmap holds per item, so it cannot be freed while
     * an item is being drawn.
     */
    public final void cancelTasks() {
        loading = false;

        if (loadTask != null) {
            loadTask.cancel();
            loadTask.release();
            loadTask = null;
            LogUtils.e("PhotoGridManager", "cancel PhotoGridLoadTask");
        }
        if (saveTask != null) {
            saveTask.cancel();
            // Dropping the reference also makes isSaveCancelled return true inside the running
            // task.
            saveTask = null;
            LogUtils.e("PhotoGridManager", "cancel SaveImageTask");

            synchronized (PhotoGridManager.class) {
                ItemUtils.releaseImageItem();
            }
        }
    }

    /**
     * Same as cancelTasks; the executor is left as it is.
     */
    public final void release() {
        cancelTasks();
    }

    /**
     * 保存成图片的Task（入口）
     *
     * @param params   保存时使用的参数（包含要保存的尺寸和路径）
     * @param callback 保存结果回调
     */
    public final void savePhotoGrid(SaveParams params, SaveCallback callback) {
        // Stored before any check so the save task can report progress through it. With null
        // params nothing is reported for this call.
        this.callback = callback;
        // A new render happens only when the output file is missing or isImageChanged reports
        // true. Otherwise the existing file is reported as it is.
        boolean isTransformed = ItemUtils.isImageChanged();
        // Checked against the current path, before a default path may be built below.
        boolean exists = FileCheckUtils.exists(savedImagePath);
        boolean needSave = !exists || isTransformed;
        // Null params are only logged; no callback fires.
        if (null == params) {
            LogUtils.e("PhotoGridManager", "savePhotoGridTask failed: callback == null");
        } else {
            if (TextUtils.isEmpty(savedImagePath)) {
                // Built once, then reused by every later save until setSavePath changes it.
                savedImagePath = ImageSizeUtils.buildOutputPath(params.getSavePath(), params.getLogPrefix());
            }
            LogUtils.e("PhotoGridManager", "mSavedImagePath:" + savedImagePath);
            if (null != callback) {
                callback.onProgress(0);
            }

            if (!needSave) {
                if (callback != null) {
                    if (FileCheckUtils.exists(savedImagePath)) {
                        callback.onFinished(SaveCallback.ERR_NONE, savedImagePath);
                    } else {
                        // 263 is passed as a bare code here; it is not one of the named
                        // SaveCallback constants.
                        callback.onFinished(263, savedImagePath);
                    }
                    this.callback = null;
                }
            } else {
                // Frees the image item before rendering; drawItemsToBitmap then loads grid items
                // at the output bitmap's size.
                ItemUtils.releaseImageItem();

                // Analytics events follow, one for each feature found in use, before the save task
                // starts.
                EventLogger.logEvent(appContext, Analytics.Event.total_save);
                if (AppState.isPro) {
                    EventLogger.logEvent(appContext, "Save_From_Share", "EditMode");
                }

                if (ItemUtils.isItemHolderLocked()) {
                    EventLogger.logEvent(appContext, "Save_Feature_Single", "LightFx");
                }

                // Text and emoji items log the parent directory name of their sticker URI as the
                // material.
                List<BaseItem> itemList = ItemUtils.getItemList();
                for (BaseItem item : itemList) {
                    String materialName = null;
                    if (item instanceof EffectTextItem) {
                        String text = ((EffectTextItem) item).getStickerUri().toString();
                        materialName = ResourceUtils.getParentDirName(text);
                    } else if (item instanceof EmojiItem) {
                        String stickerUri = ((EmojiItem) item).getStickerUri().toString();
                        materialName = ResourceUtils.getParentDirName(stickerUri);
                    }
                    if (null != materialName) {
                        EventLogger.logEvent(appContext, "Save_Feature_Material", materialName);
                    }
                }

                if (ItemUtils.hasImageRotation()) {
                    EventLogger.logEvent(appContext, "Save_Feature_Single", "Rotate90");
                }

                if (ItemHolder.getInstance().stickerItems.size() != 0) {
                    EventLogger.logEvent(appContext, "Save_Feature_Single", "Emoji");
                }

                if (ItemUtils.isImageFlipped()) {
                    EventLogger.logEvent(appContext, "Save_Feature_Single", "Crop");
                }

                // A filter property logs an event for each material name and each adjustment it
                // has set.
                FilterProperty property = ItemUtils.getImageFilterProperty();
                if (property != null) {
                    if (!property.isNeutral()) {
                        EventLogger.logEvent(appContext, "Save_Feature_Single", "Adjust");
                    }
                    if (property.getFilterName() != null) {
                        EventLogger.logEvent(appContext, "Save_Feature_Material", property.getFilterName());
                    }
                    if (property.getConfigName() != null) {
                        EventLogger.logEvent(appContext, "Save_Feature_Material", property.getConfigName());
                    }


                    if (property.hasBrightness()) {
                        EventLogger.logEvent(appContext, "Save_Feature_Adjust", "Brightness");
                    }
                    if (property.hasExposure()) {
                        EventLogger.logEvent(appContext, "Save_Feature_Adjust", "Alpha");
                    }
                    if (property.hasContrast()) {
                        EventLogger.logEvent(appContext, "Save_Feature_Adjust", "Contrast");
                    }

                    if (property.hasFade()) {
                        EventLogger.logEvent(appContext, "Save_Feature_Adjust", "Fade");
                    }
                    if (property.hasGrain()) {
                        EventLogger.logEvent(appContext, "Save_Feature_Adjust", "Grain");
                    }
                    if (property.hasHighlights()) {
                        EventLogger.logEvent(appContext, "Save_Feature_Adjust", "Highlights");
                    }
                    if (property.hasHighlightsTint()) {
                        EventLogger.logEvent(appContext, "Save_Feature_Adjust", "HighlightsTint");
                    }
                    if (property.hasHue()) {
                        EventLogger.logEvent(appContext, "Save_Feature_Adjust", "Hue");
                    }

                    if (property.hasSaturation()) {
                        EventLogger.logEvent(appContext, "Save_Feature_Adjust", "Saturation");
                    }
                    if (property.hasShadows()) {
                        EventLogger.logEvent(appContext, "Save_Feature_Adjust", "Shadows");
                    }
                    if (property.hasShadowsTint()) {
                        EventLogger.logEvent(appContext, "Save_Feature_Adjust", "ShadowsTint");
                    }
                    if (property.hasSharpen()) {
                        EventLogger.logEvent(appContext, "Save_Feature_Adjust", "Sharpen");
                    }
                    if (property.hasVignette()) {
                        EventLogger.logEvent(appContext, "Save_Feature_Adjust", "Vignette");
                    }
                    if (property.hasWarmth()) {
                        EventLogger.logEvent(appContext, "Save_Feature_Adjust", "Warmth");
                    }
                }

                // The render is queued on the same executor as load tasks.
                saveTask = new SaveImageTask();
                saveTask.executeOnExecutor(executor, new Void[0]);
            }
        }
    }

    /**
     * 保存成图片入口（Task内部）
     *
     * @param imagePath 要保存的路径
     * @return 错误码
     */
    private int saveImageToPath(String imagePath) {
        // Checks the storage, picks a starting index into ImageSizeUtils.resolutions, and tries
        // each size from there until one saves. Memory errors and unexpected exceptions fall
        // through to the next entry, while file errors end the attempt at once.
        try {
            long saveTime = System.currentTimeMillis();
            if (!SdCardUtils.isMounted()) {
                LogUtils.e("PhotoGridManager", "\u4fdd\u5b58\u56fe\u7247\u65f6\u53d1\u73b0SD\u5361\u672a\u6302\u8f7d");
                return SaveCallback.ERR_SDCARD_NOT_MOUNTED;
            }
            String savePath = AppPreferences.getSavePath(appContext);
            long availableSpace = SdCardUtils.getAvailableSize(savePath);
            // The reading is divided by 1048576 and must come to at least 10. So 9,437,184 gives 9
            // and fails with ERR_NO_SPACE, while 10,485,760 passes.
            long availableSpaceInMB = availableSpace / (1024 * 1024);
            boolean hasEnoughSpace = availableSpaceInMB >= 10;
            if (!hasEnoughSpace) {
                LogUtils.e("PhotoGridManager", "\u4fdd\u5b58\u56fe\u7247\u65f6\u53d1\u73b0\u6ca1\u6709\u5145\u5206\u7684\u78c1\u76d8\u7a7a\u95f4");
                return SaveCallback.ERR_NO_SPACE;
            }

            int startIndex = 0;
            boolean isHdOriginal = AppPreferences.isEnableHighResolution(appContext);
            long availableMemory = MemoryUtils.getAvailableMemory(appContext);
            // The search starts at index 0 only when high resolution is enabled and the memory
            // reading is at least 2048. Otherwise it starts at index 5.
            boolean isEnoughMemory = availableMemory >= 2048;
            if (!isHdOriginal || !isEnoughMemory) {
                startIndex = 5;
            }

            GridImageItem frameItem = ItemUtils.getImageItem();
            // When the item's max size is below the starting entry, startIndex moves past each
            // later entry that still exceeds it. With a table of 4000, 3000, 2000, 1000, a start
            // of 0 and a max size of 2500, only 3000 exceeds it, so the search starts at 3000,
            // which saveImageWithSize then caps to 2500.
            if (frameItem != null && frameItem.getMaxSize() < ImageSizeUtils.resolutions[startIndex]) {
                for (int i = startIndex; i < ImageSizeUtils.resolutions.length - 1; i++) {
                    if (ImageSizeUtils.resolutions[i + 1] > frameItem.getMaxSize()) {
                        startIndex++;
                    }
                }
            }

            // ERR_NONE ends the loop. Any other returned code, such as an encode failure, moves on
            // to the next entry, just as the caught exceptions below do.
            int i = startIndex;
            for (; i < ImageSizeUtils.resolutions.length; i++) {
                try {
                    int err = saveImageWithSize(ImageSizeUtils.resolutions[i], imagePath);
                    if (SaveCallback.ERR_NONE == err) {
                        break;
                    }
                } catch (OutOfMemoryError e) {
                    MemoryUtils.logOutOfMemory("PhotoGridManager");
                    // 降低质量再试
                } catch (FileNotFoundException e) {
                    // FileNotFoundException is caught before its superclass IOException, so each
                    // returns its own code, and both skip all remaining sizes.
                    return SaveCallback.ERR_FILE_NOT_FOUND;
                } catch (IOException e) {
                    // 259 is returned as a bare code for IO errors other than a missing file.
                    return 259;
                } catch (Exception ee) {
                    ErrorReporter.report(ee);
                    // 降低质量再试
                } catch (Throwable th) {
                    ErrorReporter.report(th);
                    // 降低质量再试
                }
            }
            // i stays below the table length only after a break on success. A run that uses up
            // every size reports ERR_OOM, whatever the last failure was.
            if (i != ImageSizeUtils.resolutions.length) {
                LogUtils.e("PhotoGridManager", "\u6210\u529f\uff1a\u4fdd\u5b58\u56fe\u7247");
                EventLogger.logEvent(appContext, "Save_Time", String.valueOf(System.currentTimeMillis() - saveTime));
                return SaveCallback.ERR_NONE;
            }

            LogUtils.e("PhotoGridManager", "\u5931\u8d25\uff1a\u4fdd\u5b58\u56fe\u7247\u65f6\u964d\u7ea7\u5230\u6700\u5c0f\u4e5f\u53d1\u751fOOM");
            return SaveCallback.ERR_OOM;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.report(appContext, e, "/Edit/Save");
            ErrorReporter.report(e);
        }

        LogUtils.e("PhotoGridManager", "\u5931\u8d25\uff1a\u4fdd\u5b58\u56fe\u7247\u65f6\u53d1\u751f\u5176\u4ed6\u5f02\u5e38");
        return SaveCallback.ERR_OTHER;
    }

    /**
     * 以面定尺寸的方式保存成图片
     *
     * @param size 期望的图片尺寸
     * @param path 要保存的路径
     * @return 错误码
     * @throws FileNotFoundException
     */
    private int saveImageWithSize(int size, String path) throws FileNotFoundException {
        // Renders all items at one target size and encodes the result to path. The size is capped
        // at the item's max size and then fitted by calcFitSize. A missing item throws
        // InvalidParameterException, and a null bitmap is turned into OutOfMemoryError, so the
        // caller moves on to the next size.
        LogUtils.e("PhotoGridManager", "SaveImageWithSize=" + size);

        int ret = SaveCallback.ERR_NONE;
        Point imageSize = null;
        LogUtils.e("PhotoGridManager", "\u4fdd\u5b58\u56fe\u7247-\u671f\u671b\u5927\u5c0f\uff1a" + size);
        GridImageItem frameItem = ItemUtils.getImageItem();
        if (frameItem != null) {
            imageSize = ImageSizeUtils.calcFitSize(frameItem, Math.min(size, frameItem.getMaxSize()));
        }
        if (imageSize == null) {
            throw new InvalidParameterException("ImageSize is null");
        }
        LogUtils.e("PhotoGridManager", "\u4fdd\u5b58\u56fe\u7247-\u7ed3\u679c\u5927\u5c0f\uff1a[\u5bbd\uff0c\u9ad8]=[" + imageSize.x + ", " + imageSize.y + "]");

        // Once the save task is cancelled, nothing is drawn and ERR_NONE is returned, which also
        // ends the caller's size loop.
        if (!isSaveCancelled()) {
            // 根据图片尺寸创建bitmap，准备进行画图合成
            Bitmap bitmap = Bitmap.createBitmap(imageSize.x, imageSize.y, Bitmap.Config.ARGB_8888);
            if (null == bitmap) {
                throw new OutOfMemoryError("createbitmap == null");
            } else {
                try {
                    if (callback != null) {
                        callback.onProgress(5);
                    }
                    ret = drawItemsToBitmap(bitmap);
                    System.gc(); // OOM前准备
                } catch (OutOfMemoryError oomError) {
                    BitmapUtils.recycle(bitmap);
                    System.gc(); // OOM后补救
                    throw oomError; // 然后接着抛出继续OOM处理
                } catch (FileNotFoundException e) {
                    // 停止画图，结束此过程
                    BitmapUtils.recycle(bitmap);
                    throw e;
                }
                // A save cancelled while drawing writes no file.
                if (isSaveCancelled()) {
                    BitmapUtils.recycle(bitmap);
                    return ret;
                }
                try {
                    boolean encodeSuccess = TurboJpegEngine.compressToFile(bitmap, path); // 根据路径保存成文件
                    if (!encodeSuccess) {
                        // The caller moves on to the next size on this code as well, with this
                        // bitmap's memory freed.
                        BitmapUtils.recycle(bitmap);
                        return SaveCallback.ERR_OTHER;
                    }
                } catch (Exception e) {
                    BitmapUtils.recycle(bitmap);
                    e.printStackTrace();
                    CrashReporter.report(appContext, e, "/ImageEdit/SaveImage/Failed");
                    ErrorReporter.report(e);
                    return SaveCallback.ERR_OTHER;
                }

                // 收尾工作：回收资源，停止画图
                bitmap.recycle();
                System.gc(); // 发生了OOM后都会在循环里再调
            }
        }

        // ret only ever comes from drawItemsToBitmap, which as shown returns ERR_NONE, so a save
        // cancelled mid-draw also reports ERR_NONE.
        return ret;
    }

    /**
     * 画Item到Bitmap上
     *
     * @param bitmap 要画的Bitmap
     * @return 错误码
     * @throws FileNotFoundException
     */
    private int drawItemsToBitmap(Bitmap bitmap) throws FileNotFoundException {
        // Draws every visible item in holder order onto the bitmap and reports progress from 5 to
        // 95. Grid image items report 5, 45 and 85 around loading and saving. Each other item adds
        // its share of ten points.
        int ret = SaveCallback.ERR_NONE;

        // The watermark is added before counting, so it is included in totalCount and drawn with
        // the rest.
        ItemUtils.addItem(ItemUtils.getWaterMarkItem());

        // totalCount also counts the grid item, so progress from the other items stays below 95.
        int totalCount = 0;
        for (BaseItem item : ItemHolder.getInstance().items) {
            if (item.isVisible()) {
                ++totalCount;
            }
        }
        int itemCount = 0;
        for (BaseItem item : ItemHolder.getInstance().items) {
            if (isSaveCancelled()) {
                break; // 保存任务已取消，立刻停止画图
            } else {
                // Same lock as cancelTasks, so the image item cannot be released while an item is
                // being drawn.
                synchronized (PhotoGridManager.class) {
                    if (item.isVisible()) {
                        if (item instanceof GridImageItem) {
                            if (callback != null) {
                                callback.onProgress(5);
                            }
                            // The grid item is loaded at the output bitmap's size and its filter
                            // is reset before it draws.
                            item.loadImage(bitmap.getWidth(), bitmap.getHeight());

                            if (callback != null) {
                                callback.onProgress(45);
                            }
                            ((GridImageItem) item).resetFilter();
                            item.save(bitmap);
                            if (callback != null) {
                                callback.onProgress(85);
                            }
                        } else {
                            item.save(bitmap);
                            ++itemCount;
                            if (callback != null) {
                                // Float division keeps the fraction. With totalCount 4, the second
                                // non-grid item gives 85 + 2 / 4 * 10 = 90. The divisor cannot be
                                // zero here, because this item is itself visible and counted.
                                callback.onProgress((int)(85 + (float)itemCount / totalCount * 10));
                            }
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * 判断保存任务是否已取消
     *
     * @return 保存任务是否已取消
     */
    private boolean isSaveCancelled() {
        // True once the save task has been cancelled. cancelTasks also drops the task it cancels,
        // so a missing task counts as cancelled too; only a running save asks.
        return saveTask == null || (saveTask.isCancelled());
    }

    /**
     * Supplies the folder and log prefix that buildOutputPath uses when no save path is set.
     */
    public interface SaveParams {
        String getLogPrefix();
        String getSavePath();
    }

    /**
     * Codes passed to onFinished. savePhotoGrid and saveImageToPath also pass the bare codes 263
     * and 259.
     */
    public interface SaveCallback {
        int ERR_NONE = 0;
        int ERR_SDCARD_NOT_MOUNTED = 256;
        int ERR_NO_SPACE = 257;
        int ERR_FILE_NOT_FOUND = 258;
        int ERR_OOM = 261;
        int ERR_OTHER = 260;

        /**
         * 回调保存的进度
         *
         * @param progress
         */
        void onProgress(int progress);

        /**
         * 回调保存的结果
         *
         * @param errorCode 错误码
         */
        void onFinished(int errorCode, String path);
    }

    /**
     * loadPhotoGrid calls onStart synchronously. After a finished load, onRelease and then
     * onComplete follow when an image item exists. A cancelled load posts onComplete alone through
     * the main-looper handler.
     */
    public interface LoadCallback {
        void onStart();

        void onRelease();

        void onComplete();
    }

    /**
     * Runs saveImageToPath, logs the outcome under the current app mode, and delivers the code
     * through the stored callback.
     */
    private final class SaveImageTask extends AsyncLoadTask {
        @Override
        protected final Object doInBackground(Object[] params) {
            int ret = saveImageToPath(savedImagePath);
            String valueId = null;
            // valueId stays null when the app is in neither camera nor collage mode.
            if (AppState.isCameraMode()) {
                valueId = "Save_Result_Camera";
            } else if (AppState.isCollageMode()) {
                valueId = "Save_Result_Edit";
            }
            if (isCancelled()) {
                EventLogger.logEvent(appContext, valueId, "Cancelled");
            } else if (ret != SaveCallback.ERR_NONE) {
                EventLogger.logEvent(appContext, valueId, "Failed");
            } else {
                EventLogger.logEvent(appContext, valueId, "Success");
            }
            // For a cancelled save, cancelTasks has already released the image item.
            if (!isCancelled()) {
                ItemUtils.releaseImageItem();
            }
            return ret;
        }

        @Override
        protected final void onPostExecute(Object result) {
            // Nothing is reported for a cancelled task. Otherwise progress 100 and the code go out
            // once, and the callback is cleared.
            Integer errorCode = (Integer) result;
            if (!isCancelled()) {
                if (callback != null) {
                    callback.onProgress(100);
                    callback.onFinished(errorCode, savedImagePath);
                    callback = null;
                }
            }
        }
    }

    /**
     * Loads the background grid image. onPreExecute resets the item, loadImage decodes it through
     * initItem or reloadImage, and onPostExecute clears the loading flag and notifies.
     */
    private final class LoadGridTask extends AsyncLoadTask {

        /**
         * Forced to false when a pending crop filter is applied.
         */
        private boolean reload;

        private String imagePath;

        private LoadCallback loadCallback;

        public LoadGridTask(String path, boolean reload, LoadCallback callback) {
            this.reload = reload;
            imagePath = path;
            loadCallback = callback;
        }

        /**
         * Detaches the callback so that an already running task reports nothing.
         */
        public final void release() {
            loadCallback = null;
        }

        @Override
        protected final void onPreExecute() {
            LogUtils.e("PhotoGridManager", "onPreExecute--Start execute LoadGridImageItemTask");

            ItemHolder holder = ItemHolder.getInstance();
            holder.clearSelection();
            GridImageItem imageItem = (GridImageItem) holder.backgroundItem;
            // Runs only for an image item with a non-null path. The image is reset to sample size
            // 1, default position and a full-canvas grid. The watermark is sized from the shared
            // bounds, so those bounds must already hold the current size.
            if (ItemUtils.isImageItem(imageItem) && imagePath != null) {
                // The URI string is resolved to a file path and turned back into a URI before it
                // is set on the item.
                String imgPath = BitmapUtils.getPathFromUri(appContext, Uri.parse(imagePath));
                imageItem.setImageUri(PathUtils.toUri(imgPath));
                imageItem.setSampleSize(1);
                imageItem.resetPositionMode();
                imageItem.initGrid(Arrays.asList(defaultPoints), imageItem.getWidth(), imageItem.getHeight());
                ItemUtils.updateWaterMarkSize(bounds);
            }
       }

        @Override
        protected final Object doInBackground(Object[] params) {
            return loadImage();
        }

        private Boolean loadImage() {
            boolean ret = false;
            LogUtils.e("PhotoGridManager", "doInBackground--Start execute LoadGridImageItemTask");

            GridImageItem item = (GridImageItem) ItemHolder.getInstance().backgroundItem;
            if (item != null) {
                if (isCancelled()) {
                    LogUtils.e("PhotoGridManager", "LoadGridImageItemTask cancelled and return false");
                    return false;
                }

                // A pending crop filter forces a full initItem and resets scale, flips and matrix.
                // Clearing the shared field applies the filter to one load only.
                if (cropFilter != null) {
                    LogUtils.e("PhotoGridManager", "doInBackground--setCropFilter");
                    reload = false;
                    item.setCropFilter(cropFilter);
                    item.setScale(0);
                    item.setFlipX(false);
                    item.setFlipY(false);
                    item.getMatrix().reset();

                    cropFilter = null;
                }

                try {
                    if (!reload) {
                        ret = item.initItem();
                        LogUtils.e("PhotoGridManager", "GridContainerItem.init result: " + ret);
                    } else {
                        ret = item.reloadImage();
                        LogUtils.e("PhotoGridManager", "GridContainerItem.reloadImage result: " + ret);
                    }
                } catch (OutOfMemoryError e) {
                    item.release();
                    System.gc(); // OOM前准备
                    LogUtils.e("PhotoGridManager", DimensionUtils.getStackTrace(e));
                    if (!ret) {
                        if (reload) {
                            ret = item.reloadImage();
                        } else {
                            ret = item.initItem();
                        }
                    }

                    LogUtils.e("PhotoGridManager", "occur OOM but again load, initResult:" + ret);
                }
            } else {
                ret = false;
            }

            LogUtils.e("PhotoGridManager", "Finished execute LoadGridImageItemTask");

            // Posted through the main-looper handler. The callback is checked again when the post
            // runs, because release may clear it in between.
            if (isCancelled()) {
                LogUtils.e("PhotoGridManager", "Finished execute LoadGridImageItemTask" + " : Cancelled");
                if (loadCallback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (loadCallback != null) {
                                loadCallback.onComplete();
                            }
                        }
                    });
                }
            }

            return ret;
        }

        @Override
        protected final void onPostExecute(Object result) {
            Boolean isSuccess = (Boolean) result;
            LogUtils.e("PhotoGridManager", "execute result, initResult: " + isSuccess);

            // Cleared whether or not the load succeeded.
            loading = false;

            if (isSuccess != null) {
                if (loadCallback != null) {
                    // Notified only when an image item exists, even if the result is false.
                    if (ItemUtils.hasImageItem()) {
                        loadCallback.onRelease();
                        loadCallback.onComplete();
                    }
                }
            }
        }
    }
}
