/*
 * Stores the app's settings, counters, flags and timestamps as key/value pairs in one private
 * SharedPreferences file, with a static getter and setter per key. Every accessor first goes
 * through getPreferences, which falls back to the application context when the given context
 * throws NullPointerException. Reads run on the caller's thread. Most writes are queued on one
 * shared single-thread executor and committed there in submission order, so a read made just after
 * such a setter can still return the old value. A few setters instead call apply() on the caller's
 * thread, which updates the in-memory values before it returns.
 */
package com.jalralin.collagemaker.appdata;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalralin.baseutils.utils.FileCheckUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.camera.ErrorReporter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 主要是关于APP相关的SharePreference持久化存储
 */

public final class AppPreferences {

    /**
     * One worker thread, so queued writes run one at a time in the order they were submitted and
     * never interleave with each other. Each queued Runnable keeps its captured Context reachable
     * until it has run.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * File name shared by every key below; MODE_PRIVATE keeps the file private to this app.
     */
    private static final String FILE_NAME = "collagemaker";

    /** 传入的context出错时，改用Application的context */
    public static SharedPreferences getPreferences(Context context) {
        // Starts as null so that, if both lookups below fail, null is what the method returns.
        SharedPreferences sharedPreferences = null;
        try {
            // Only NullPointerException, such as from a null context, triggers the fallback; any
            // other exception from this call propagates to the caller.
            sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        } catch (NullPointerException e) {
            e.printStackTrace();
            try {
                // Falls back to the application-wide context; any exception here is printed and
                // swallowed, leaving the result null.
                sharedPreferences = CollageMakerApplication.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            // Both lookups failed, so the original context is logged with the error before null is
            // returned.
            if (sharedPreferences == null) {
                LogUtils.e("PreferenceException", "getSharedPreferences return null," + context);
            }
        }
        return sharedPreferences;
    }

    /**
     * Has an empty body; calling it only makes sure the class is initialized, which creates the
     * static executor above.
     */
    public static void init() {
    }

    // 更新版本
    private static final String PROPERTY_COLLAGE_VERSION = "CollageVersionCode";
    // 保存的次数
    private static final String PROPERTY_PHOTO_SAVED_COUNT = "SavedCount";
    // 是否进行了评分
    private static final String PROPERTY_RATED = "isRated";
    // 评分次数
    private static final String PROPERTY_RATE_COUNT = "getRateCount";
    // 唯一标志 UUID
    private static final String PROPERTY_UUID = "uuid";
    // new user version
    private static final String PROPERTY_NEW_USER_VERSION = "NewUserVersion";
    // debug mode
    private static final String PROPERTY_DEBUG_MODE = "debugMode";
    // log collection
    private static final String PROPERTY_LOG_COLLECTION = "logCollection";
    // selected language
    private static final String PROPERTY_LANGUAGE = "language";
    // save path of photo
    private static final String PROPERTY_SAVE_PATH = "savePath";
    // gpu model
    private static final String PROPERTY_GPU = "gpuModel";
    // last time entering to appwall
    private static final String PROPERTY_APPWALL_CLICKED_TIME = "appWallClickedTime";
    // is new user
    private static final String PROPERTY_IS_NEW_USER = "isNewUser";
    // is new user flow
    private static final String PROPERTY_IS_NEW_USER_FLOW = "isNewUserFlow";
    // new user flow state
    private static final String PROPERTY_NEW_USER_STATE = "NewUserFlowState";
    // is send new user flow
    private static final String PROPERTY_IS_SEND_NEW_USER_FLOW = "SendNewUserMainPageFlow";

    private static final String PROPERTY_LOG_SERVER_USE_OWN_HOST = "logServerUseJalraLinHost";

    // has install facebook app
    private static final String PROPERTY_HAS_FACEBOOK = "hasFacebook";
    // has install instagram app
    private static final String PROPERTY_HAS_INSTAGRAM = "hasInstagram";
    // has install google photos app
    private static final String PROPERTY_HAS_GOOGLE_PHOTOS = "hasGooglePhotos";

    // 动画 版本控制
    private static final String PROPERTY_SHOW_ANIM_CIRCLE_VERSION = "ShowAnimCircleVersion";
    private static final String PROPERTY_SHOW_SELECTOR_ANIM_CIRCLE_VERSION = "ShowSelectorAnimCircleVersion";
    private static final String PROPERTY_SAVE_PATH_CHANGED = "IsSavePathChanged";
    private static final String PROPERTY_CLICK_SAVE = "IsClickSave";
    private static final String PROPERTY_NO_GA = "NoGA";
    private static final String PROPERTY_TURN_ON_TAGS = "isTurnOnTags";
    private static final String PROPERTY_IG_TAGS_AUTO_RANDOM = "IG_TAGS_AUTO_RANDOM_INT";

    // 最近使用的目录
    private static final String PROPERTY_RECENT_PHOTO_FOLDER_NAME = "RecentPhotoFolder";
    // 最近一次保存图片的日期
    private static final String PROPERTY_LAST_PHOTO_SAVED_DATE = "LastPhotoSavedDate";

    // 第一次插屏广告 是否完成
    private static final String PROPERTY_IS_FIRST_INTERSTITIAL_FINISHED = "isFirstPhotoInterstitialFinished";
    // 上一次保存图片 插屏广告 间隔次数
    private static final String PROPERTY_PHOTO_SAVE_TIMES_SINCE_LAST_INTERSTITIAL = "PhotoSaveTimesSinceLastInterstitial";

    private static final String PROPERTY_FIRST_TIME_ENTER = "FirstEnterTime";

    private static final String PROPERTY_ANIM_CIRCLE_ENABLED_SHOW = "enabledShowAnimCircle";

    private static final String PROPERTY_ANIM_CIRCLE_ENABLED_SELECTOR_SHOW = "enabledShowSelectorAnimCircle";

    /**
     * Float key: resetTargetZoomScale writes 0.1f and getTargetZoomScale also defaults to 0.1f, so
     * a reset value and a missing value read the same.
     */
    private static final String PROPERTY_TARGET_ZOOM_SCALE = "TargetZoomScale";

    /**
     * Versions of the locally stored sticker, filter and light-effect packages; each getter
     * returns 0 when nothing is stored.
     */
    private static final String PROPERTY_LOCAL_STICKER_PACKAGE_VERSION = "LocalStickerPackageVersion";
    private static final String PROPERTY_LOCAL_FILTER_PACKAGE_VERSION = "LocalFilterPackageVersion";
    private static final String PROPERTY_LOCAL_LIGHT_FX_PACKAGE_VERSION = "LocalLightFxPackageVersion";

    // 上一次更新资源的时间
    private static final String PROPERTY_LAST_UPDATE_CONFIG_TIME = "lastUpdateConfigTime";
    /**
     * This key is written by setStickerUpdateTime.
     */
    private static final String PROPERTY_LAST_UPDATE_STORE_TIME = "lastUpdateStoreTime";
    private static final String PROPERTY_LAST_UPDATE_FILTER_TIME = "lastUpdateFilterTime";
    /**
     * This suffix is appended to a caller-supplied source name rather than used as a full key; see
     * setPackageDownloadTime.
     */
    private static final String PROPERTY_SUFFIX_DOWNLOAD_TIME = "DownloadTime";

    /**
     * setStoragePermissionRequested writes only true here; no method in this class writes false.
     */
    private static final String PROPERTY_HAS_DENIED_STORAGE_ACCESS = "HasDeniedStorageAccess";

    /**
     * The write is queued, so getCollageVersionCode can still return the previous code, or 0,
     * until the worker has committed it.
     */
    public static void setCollageVersionCode(final Context context, final int code) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                getPreferences(context).edit().putInt(PROPERTY_COLLAGE_VERSION, code).commit();
            }
        });
    }

    /**
     * Returns 0 when no version code has ever been stored.
     */
    public static int getCollageVersionCode(Context context) {
        return getPreferences(context).getInt(PROPERTY_COLLAGE_VERSION, 0);
    }

    /**
     * Returns 0 before the first save is recorded.
     */
    public static int getSavedCount(Context context) {
        return getPreferences(context).getInt(PROPERTY_PHOTO_SAVED_COUNT, 0);
    }

    /**
     * Stores the given count as it is; any increment is up to the caller, and the new count
     * becomes visible to getSavedCount only after the queued commit runs.
     */
    public static void setSavedCount(final Context context, final int count) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                getPreferences(context).edit().putInt(PROPERTY_PHOTO_SAVED_COUNT, count).commit();
            }
        });
    }

    /**
     * Returns false until the write queued by markRated has run.
     */
    public static boolean isRated(Context context) {
        return getPreferences(context).getBoolean(PROPERTY_RATED, false);
    }

    /**
     * Only ever writes true; no method in this class sets the flag back to false.
     */
    public static void markRated(final Context context) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                getPreferences(context).edit().putBoolean(PROPERTY_RATED, true).commit();
            }
        });
    }

    /**
     * Returns 0 when the key is absent; this class has no setter for it.
     */
    public static int getRateCount(Context context) {
        return getPreferences(context).getInt(PROPERTY_RATE_COUNT, 0);
    }

    /**
     * Returns an empty string, never null, when no UUID is stored.
     */
    public static String getUuid(Context context) {
        return getPreferences(context).getString(PROPERTY_UUID, "");
    }

    /**
     * Passing a null uuid makes putString remove the key, after which getUuid returns the empty
     * string again.
     */
    public static void setUuid(final Context context, final String uuid) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                getPreferences(context).edit().putString(PROPERTY_UUID, uuid).commit();
            }
        });
    }

    /**
     * Returns -1 when no new-user version has been stored.
     */
    public static int getNewUserVersion(Context context) {
        return getPreferences(context).getInt(PROPERTY_NEW_USER_VERSION, -1);
    }

    public static void setNewUserVersion(final Context context, final int version) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                getPreferences(context).edit().putInt(PROPERTY_NEW_USER_VERSION, version).commit();
            }
        });
    }

    /**
     * Returns false when the key is absent.
     */
    public static boolean isDebugMode(Context context) {
        return getPreferences(context).getBoolean(PROPERTY_DEBUG_MODE, false);
    }

    /**
     * The only write of this key in this class, and it always stores false.
     */
    public static void resetDebugMode(final Context context) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                getPreferences(context).edit().putBoolean(PROPERTY_DEBUG_MODE, false).commit();
            }
        });
    }

    /**
     * Returns false until setLogCollection(true) has been committed.
     */
    public static boolean isLogCollection(Context context) {
        return getPreferences(context).getBoolean(PROPERTY_LOG_COLLECTION, false);
    }

    public static void setLogCollection(final Context context, final boolean isCollect) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                getPreferences(context).edit().putBoolean(PROPERTY_LOG_COLLECTION, isCollect).commit();
            }
        });
    }

    /**
     * Returns an empty string when no language has been chosen.
     */
    public static String getLanguage(Context context) {
        return getPreferences(context).getString(PROPERTY_LANGUAGE, "");
    }

    /**
     * Queued like the other setters; a null language removes the key, so getLanguage falls back to
     * the empty string.
     */
    public static void setLanguage(final Context context, final String language) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                getPreferences(context).edit().putString(PROPERTY_LANGUAGE, language).commit();
            }
        });
    }

    /**
     * Returns the stored path only if it is present and FileCheckUtils.exists accepts it;
     * otherwise it returns ErrorReporter's default path. For example, a stored folder that has
     * since been deleted makes this return the default, while the stale value stays stored.
     */
    public static String getSavePath(Context context) {
        String path;
        // Checks for the key first, so an unset path goes straight to the default without an
        // existence check.
        if (getPreferences(context).contains(PROPERTY_SAVE_PATH)) {
            path = getPreferences(context).getString(PROPERTY_SAVE_PATH, null);
            if (FileCheckUtils.exists(path)) {
                return path;
            }
        }
        // The default is returned but not written back, so each call re-checks the stored path.
        path = ErrorReporter.getDefaultSavePath();
        return path;
    }

    /**
     * Runs apply() on the caller's thread, so getSavePath sees the new path immediately; the path
     * is not checked here, only when it is read back.
     */
    public static void setSavePath(Context context, String path) {
        getPreferences(context).edit().putString(PROPERTY_SAVE_PATH, path).apply();
    }

    /**
     * Returns an empty string when no GPU model has been stored.
     */
    public static String getGpuModel(Context context) {
        return getPreferences(context).getString(PROPERTY_GPU, "");
    }

    /**
     * The model string is stored as given, on the worker thread.
     */
    public static void setGpuModel(final Context context, final String model) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                getPreferences(context).edit().putString(PROPERTY_GPU, model).commit();
            }
        });
    }

    /**
     * Uses apply() on the caller's thread, so getAppWallClickedTime sees the value immediately.
     */
    public static void setAppWallClickedTime(Context context, long clickedTime) {
        getPreferences(context).edit().putLong(PROPERTY_APPWALL_CLICKED_TIME, clickedTime).apply();
    }

    /**
     * Returns 0 when no click time has been stored.
     */
    public static long getAppWallClickedTime(Context context) {
        return getPreferences(context).getLong(PROPERTY_APPWALL_CLICKED_TIME, 0);
    }

    /**
     * Defaults to true, so every install counts as new until resetNewUser's queued write has run.
     */
    public static boolean isNewUser(Context context) {
        return getPreferences(context).getBoolean(PROPERTY_IS_NEW_USER, true);
    }

    /**
     * The only write of this flag in this class, and it always stores false.
     */
    public static void resetNewUser(final Context context) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                getPreferences(context).edit().putBoolean(PROPERTY_IS_NEW_USER, false).commit();
            }
        });
    }

    /**
     * Defaults to true until resetNewUserFlow's queued write has run.
     */
    public static boolean isNewUserFlow(Context context) {
        return getPreferences(context).getBoolean(PROPERTY_IS_NEW_USER_FLOW, true);
    }

    /**
     * Always stores false; no method here sets the flow flag back to true.
     */
    public static void resetNewUserFlow(final Context context) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                getPreferences(context).edit().putBoolean(PROPERTY_IS_NEW_USER_FLOW, false).commit();
            }
        });
    }

    /**
     * Returns state 1 when no flow state has been stored.
     */
    public static int getNewUserFlowState(Context context) {
        return getPreferences(context).getInt(PROPERTY_NEW_USER_STATE, 1);
    }

    /**
     * Stores whatever int the caller passes; this class does not check its range.
     */
    public static void setNewUserFlowState(final Context context, final int state) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                getPreferences(context).edit().putInt(PROPERTY_NEW_USER_STATE, state).commit();
            }
        });
    }

    /**
     * Returns false until markSendNewUserMainPageFlow's queued write has run.
     */
    public static boolean isSendNewUserMainPageFlow(Context context) {
        return getPreferences(context).getBoolean(PROPERTY_IS_SEND_NEW_USER_FLOW, false);
    }

    /**
     * Always stores true; no method here clears the flag.
     */
    public static void markSendNewUserMainPageFlow(final Context context) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                getPreferences(context).edit().putBoolean(PROPERTY_IS_SEND_NEW_USER_FLOW, true).commit();
            }
        });
    }

    /**
     * Stores the flag on the worker thread; this class has no getter for this key.
     */
    public static void setLogServerUseOwnHost(final Context context, final boolean isUse) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                getPreferences(context).edit().putBoolean(PROPERTY_LOG_SERVER_USE_OWN_HOST, isUse).commit();
            }
        });
    }

    /**
     * Stores the flag on the worker thread; this class has no getter for this key.
     */
    public static void setHasFacebook(final Context context, final boolean hasFacebook) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                getPreferences(context).edit().putBoolean(PROPERTY_HAS_FACEBOOK, hasFacebook).commit();
            }
        });
    }

    /**
     * Stores the flag on the worker thread; this class has no getter for this key.
     */
    public static void setHasInstagram(final Context context, final boolean hasInstagram) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                getPreferences(context).edit().putBoolean(PROPERTY_HAS_INSTAGRAM, hasInstagram).commit();
            }
        });
    }

    /**
     * Returns false when the key has never been written.
     */
    public static boolean isHasGooglePhotos(Context context) {
        return getPreferences(context).getBoolean(PROPERTY_HAS_GOOGLE_PHOTOS, false);
    }

    /**
     * The value is stored as passed, so a later call with false overwrites an earlier true.
     */
    public static void setHasGooglePhotos(final Context context, final boolean hasGooglePhotos) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                getPreferences(context).edit().putBoolean(PROPERTY_HAS_GOOGLE_PHOTOS, hasGooglePhotos).commit();
            }
        });
    }

    /** 获取显示动画的版本 */
    public static int getShowAnimCircleVersion(Context context) {
        // Returns -1 when no version has been stored.
        return getPreferences(context).getInt(PROPERTY_SHOW_ANIM_CIRCLE_VERSION, -1);
    }

    /**
     * Stores the version on the worker thread, in submission order with the other queued writes.
     */
    public static void setShowAnimCircleVersion(final Context context, final int version) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                getPreferences(context).edit().putInt(PROPERTY_SHOW_ANIM_CIRCLE_VERSION, version).commit();
            }
        });
    }

    /**
     * Writes the selector counterpart of the version above; this class has no getter for it.
     */
    public static void setShowSelectorAnimCircleVersion(final Context context, final int version) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                getPreferences(context).edit().putInt(PROPERTY_SHOW_SELECTOR_ANIM_CIRCLE_VERSION, version).commit();
            }
        });
    }

    /**
     * Always stores true; this class has no getter for this flag.
     */
    public static void markSavePathChanged(final Context context) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                getPreferences(context).edit().putBoolean(PROPERTY_SAVE_PATH_CHANGED, true).commit();
            }
        });
    }

    /**
     * Always stores true; this class has no getter for this flag.
     */
    public static void markClickSave(final Context context) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                getPreferences(context).edit().putBoolean(PROPERTY_CLICK_SAVE, true).commit();
            }
        });
    }

    /**
     * Always stores true; no method here clears it, so isNoGA stays true once this write has run.
     */
    public static void markNoGA(final Context context) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                getPreferences(context).edit().putBoolean(PROPERTY_NO_GA, true).commit();
            }
        });
    }

    /**
     * Returns false when the flag has never been written.
     */
    public static boolean isNoGA(Context context) {
        return getPreferences(context).getBoolean(PROPERTY_NO_GA, false);
    }

    /**
     * Defaults to true, so a missing key reads as on.
     */
    public static boolean isTurnOnTags(Context context) {
        return getPreferences(context).getBoolean(PROPERTY_TURN_ON_TAGS, true);
    }

    /**
     * Stores true, the same value the getter returns for a missing key.
     */
    public static void markTurnOnTags(final Context context) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                getPreferences(context).edit().putBoolean(PROPERTY_TURN_ON_TAGS, true).commit();
            }
        });
    }

    /**
     * Returns -1 when the key is absent; this class has no setter for it.
     */
    public static int getIgTagsAutoRandomInt(Context context) {
        return getPreferences(context).getInt(PROPERTY_IG_TAGS_AUTO_RANDOM, -1);
    }

    /**
     * Unlike most string getters here, the default is null, so callers must handle null when no
     * folder has been stored.
     */
    public static String getRecentPhotoFolder(Context context) {
        return getPreferences(context).getString(PROPERTY_RECENT_PHOTO_FOLDER_NAME, null);
    }

    /**
     * A null folder removes the key, so getRecentPhotoFolder returns null again.
     */
    public static void setRecentPhotoFolder(final Context context, final String folder) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                getPreferences(context).edit().putString(PROPERTY_RECENT_PHOTO_FOLDER_NAME, folder).commit();
            }
        });
    }

    public static long getLastPhotoSavedDate(Context context) {
        // Returns -1L when no save date has been stored.
        return getPreferences(context).getLong(PROPERTY_LAST_PHOTO_SAVED_DATE, -1L);
    }

    /**
     * Stores whatever long the caller passes; the value is not taken from the clock here.
     */
    public static void setLastPhotoSavedDate(final Context context, final long now) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                getPreferences(context).edit().putLong(PROPERTY_LAST_PHOTO_SAVED_DATE, now).commit();
            }
        });
    }

    // 第一次插屏广告 是否完成
    public static boolean isFirstPhotoInterstitialFinished(Context context) {
        // Returns false until a finished state has been committed.
        return getPreferences(context).getBoolean(PROPERTY_IS_FIRST_INTERSTITIAL_FINISHED, false);
    }

    /**
     * Stores the value as passed, so it can also set the flag back to false.
     */
    public static void setFirstPhotoInterstitialFinished(final Context context, final boolean finished) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                getPreferences(context).edit().putBoolean(PROPERTY_IS_FIRST_INTERSTITIAL_FINISHED, finished).commit();
            }
        });
    }

    // 获取广告间隔次数
    public static int getPhotoSaveTimesSinceLastInterstitial(Context context) {
        // Returns 0 when no count has been stored.
        return getPreferences(context).getInt(PROPERTY_PHOTO_SAVE_TIMES_SINCE_LAST_INTERSTITIAL, 0);
    }

    /**
     * Stores the count as passed; counting and resetting it are up to the caller, and the change
     * is visible only after the queued commit runs.
     */
    public static void setPhotoSaveTimesSinceLastInterstitial(final Context context, final int times) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                getPreferences(context).edit().putInt(PROPERTY_PHOTO_SAVE_TIMES_SINCE_LAST_INTERSTITIAL, times).commit();
            }
        });
    }


    /**
     * Always stores true; this class has no getter for this key.
     */
    public static void markEnabledShowAnimCircle(final Context context) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                getPreferences(context).edit().putBoolean(PROPERTY_ANIM_CIRCLE_ENABLED_SHOW, true).commit();
            }
        });
    }

    /**
     * Defaults to true until resetEnabledShowSelectorAnimCircle has been committed.
     */
    public static boolean isEnabledShowSelectorAnimCircle(Context context) {
        return getPreferences(context).getBoolean(PROPERTY_ANIM_CIRCLE_ENABLED_SELECTOR_SHOW, true);
    }

    /**
     * Always stores false; no method here sets the flag back to true.
     */
    public static void resetEnabledShowSelectorAnimCircle(final Context context) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                getPreferences(context).edit().putBoolean(PROPERTY_ANIM_CIRCLE_ENABLED_SELECTOR_SHOW, false).commit();
            }
        });
    }

    /**
     * Stores System.currentTimeMillis() at the moment of the call, using apply() on the caller's
     * thread. Each call overwrites the previous time, so the first-enter time is kept only if this
     * is called while getFirstEnterTime still returns 0.
     */
    public static void setFirstEnterTime(Context context) {
        getPreferences(context).edit().putLong(PROPERTY_FIRST_TIME_ENTER, System.currentTimeMillis()).apply();
    }

    public static long getFirstEnterTime(Context context) {
        // Returns 0 when no first-enter time has been stored.
        return getPreferences(context).getLong(PROPERTY_FIRST_TIME_ENTER, 0);
    }

    /**
     * Queued; writes 0.1f, the same value the getter returns for a missing key.
     */
    public static void resetTargetZoomScale(final Context context) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                getPreferences(context).edit().putFloat(PROPERTY_TARGET_ZOOM_SCALE, 0.1f).commit();
            }
        });
    }

    public static float getTargetZoomScale(Context context) {
        return getPreferences(context).getFloat(PROPERTY_TARGET_ZOOM_SCALE, 0.1f);
    }

    /**
     * Returns 0 when no sticker package version has been stored.
     */
    public static int getStickerVersion(Context context) {
        return getPreferences(context).getInt(PROPERTY_LOCAL_STICKER_PACKAGE_VERSION, 0);
    }

    /**
     * Stores the version on the worker thread.
     */
    public static void setStickerVersion(final Context context, final int version) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                getPreferences(context).edit().putInt(PROPERTY_LOCAL_STICKER_PACKAGE_VERSION, version).commit();
            }
        });
    }

    /**
     * Returns 0 when no filter package version has been stored.
     */
    public static int getFilterVersion(Context context) {
        return getPreferences(context).getInt(PROPERTY_LOCAL_FILTER_PACKAGE_VERSION, 0);
    }

    /**
     * Stores the version on the worker thread.
     */
    public static void setFilterVersion(final Context context, final int version) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                getPreferences(context).edit().putInt(PROPERTY_LOCAL_FILTER_PACKAGE_VERSION, version).commit();
            }
        });
    }

    /**
     * Returns 0 when no light-effect package version has been stored.
     */
    public static int getLightFxVersion(Context context) {
        return getPreferences(context).getInt(PROPERTY_LOCAL_LIGHT_FX_PACKAGE_VERSION, 0);
    }

    /**
     * Stores the version on the worker thread.
     */
    public static void setLightFxVersion(final Context context, final int version) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                getPreferences(context).edit().putInt(PROPERTY_LOCAL_LIGHT_FX_PACKAGE_VERSION, version).commit();
            }
        });
    }

    /**
     * Stores the given time as is; whether it is in milliseconds is up to the caller.
     */
    public static void setUpdateConfigTime(final Context context, final long time) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                getPreferences(context).edit().putLong(PROPERTY_LAST_UPDATE_CONFIG_TIME, time).commit();
            }
        });
    }

    /**
     * Returns 0 when no update time has been stored.
     */
    public static long getUpdateConfigTime(Context context) {
        return getPreferences(context).getLong(PROPERTY_LAST_UPDATE_CONFIG_TIME, 0);
    }

    /**
     * Stores the time under the key named lastUpdateStoreTime.
     */
    public static void setStickerUpdateTime(final Context context, final long time) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                getPreferences(context).edit().putLong(PROPERTY_LAST_UPDATE_STORE_TIME, time).commit();
            }
        });
    }

    /**
     * Stores the time on the worker thread; this class has no getter for this key.
     */
    public static void setFilterUpdateTime(final Context context, final long time) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                getPreferences(context).edit().putLong(PROPERTY_LAST_UPDATE_FILTER_TIME, time).commit();
            }
        });
    }


    /**
     * The key is the source name plus "DownloadTime", as StoreResourceUtils.getDownloadTime reads
     * it. For example, source "sticker" gives "stickerDownloadTime". A null source is concatenated
     * as "null".
     */
    public static void setPackageDownloadTime(final Context context, final String source, final long time) {
        // Runs on the shared executor like the other queued writes, so the time is stored only
        // after every earlier queued write.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                getPreferences(context).edit().putLong(source + PROPERTY_SUFFIX_DOWNLOAD_TIME, time).commit();
            }
        });
    }

    /** 标志 拒绝过存储权限 */
    public static void setStoragePermissionRequested(final Context context) {
        // Always stores true under the HasDeniedStorageAccess key, on the worker thread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                getPreferences(context).edit().putBoolean(PROPERTY_HAS_DENIED_STORAGE_ACCESS, true).commit();
            }
        });
    }

    public static boolean isStoragePermissionRequested(Context context) {
        // Defaults to false until setStoragePermissionRequested's queued write has run.
        return getPreferences(context).getBoolean(PROPERTY_HAS_DENIED_STORAGE_ACCESS, false);
    }

    /**
     * Returns -1 when no size has been stored, which tells an unset value apart from any real
     * size.
     */
    private static final String PROPERTY_MAX_TEXTURE_SIZE = "MaxTextureSize";

    /**
     * Stores the size as passed, on the worker thread.
     */
    public static void setMaxTextureSize(final Context context, final int size) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                getPreferences(context).edit().putInt(PROPERTY_MAX_TEXTURE_SIZE, size).commit();
            }
        });
    }

    public static int getMaxTextureSize(Context context) {
        return getPreferences(context).getInt(PROPERTY_MAX_TEXTURE_SIZE, -1);
    }

    /**
     * Key prefix: the full key is this string followed by the caller's tag.
     */
    private static final String PROPERTY_ENABLE_ADS_TYPE = "EnableAdType";

    /**
     * The key is the prefix plus the tag; for example, tag "Banner" gives "EnableAdTypeBanner",
     * and a null tag gives "EnableAdTypenull". The edit is made on the worker thread, and apply()
     * then writes it to disk in the background.
     */
    public static void setEnableAdType(final Context context, final String tag, final boolean show) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                getPreferences(context).edit().putBoolean(PROPERTY_ENABLE_ADS_TYPE + tag, show).apply();
            }
        });
    }

    /**
     * Defaults to true, so each ad type counts as enabled until a false has been stored for its
     * tag.
     */
    public static boolean isEnableAdType(Context context, String tag) {
        return getPreferences(context).getBoolean(PROPERTY_ENABLE_ADS_TYPE + tag, true);
    }

    private static final String PROPERTY_ENABLE_HIGH_RESOLUTION = "EnableHighResolution";

    /**
     * Goes through the executor, and the apply() inside it updates the value in memory only when
     * the worker runs the task.
     */
    public static void setEnableHighResolution(final Context context, final boolean able) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                getPreferences(context).edit().putBoolean(PROPERTY_ENABLE_HIGH_RESOLUTION, able).apply();
            }
        });
    }

    /**
     * Returns false when the key is absent.
     */
    public static boolean isEnableHighResolution(Context context) {
        return getPreferences(context).getBoolean(PROPERTY_ENABLE_HIGH_RESOLUTION, false);
    }

    private static final String PROPERTY_ENABLE_SHOW_PRO_CELEBRATE = "EnableShowProCelebrate";

    public static void setProCelebrateShown(Context context) {
        // Runs on the caller's thread with apply(), so shouldShowProCelebrate returns false as
        // soon as this returns.
        getPreferences(context).edit().putBoolean(PROPERTY_ENABLE_SHOW_PRO_CELEBRATE, false).apply();
    }

    /**
     * Returns true until setProCelebrateShown has stored false.
     */
    public static boolean shouldShowProCelebrate(Context context) {
        return getPreferences(context).getBoolean(PROPERTY_ENABLE_SHOW_PRO_CELEBRATE, true);
    }

    private static final String PROPERTY_ENABLE_SHOW_WELCOME_SUB = "EnableShowWelcomeSub";

    /**
     * Uses apply() on the caller's thread and always writes false, so isEnableShowWelcomeSub
     * returns false as soon as this returns.
     */
    public static void resetEnableShowWelcomeSub(Context context) {
        getPreferences(context).edit().putBoolean(PROPERTY_ENABLE_SHOW_WELCOME_SUB, false).apply();
    }

    public static boolean isEnableShowWelcomeSub(Context context) {
        // Defaults to true when the key is absent.
        return getPreferences(context).getBoolean(PROPERTY_ENABLE_SHOW_WELCOME_SUB, true);
    }


    private static final String PROPERTY_SPLASH_AD_LAST_SHOW_TME = "SplashADLastShowTime";

    /**
     * Returns 0L when the key is absent; this class has no setter for it.
     */
    public static long getSplashADLastShowTime(Context context) {
        return getPreferences(context).getLong(PROPERTY_SPLASH_AD_LAST_SHOW_TME, 0L);
    }

    private static final String PROPERTY_FIRST_ENTER = "isFirstEnter";

    public static boolean isFirstEnter(Context context) {
        // Returns true when the key is absent; this class has no setter for it.
        return getPreferences(context).getBoolean(PROPERTY_FIRST_ENTER, true);
    }

    private static final String PROPERTY_TURN_ON_HW_CODEC = "isTurnOnHWCodec";

    public static boolean isTurnOnHWCodec(Context context) {
        // Returns true when the key is absent; this class has no setter for it.
        return getPreferences(context).getBoolean(PROPERTY_TURN_ON_HW_CODEC, true);
    }
}
