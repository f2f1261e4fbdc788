/*
 * Keeps the store's catalog of sticker, filter and light-effect packs, tracks which packs are
 * unlocked, bought or downloaded, and downloads their files. Catalog JSON is fetched on the
 * download pool into private files. The synchronized loadLocal methods parse it on background
 * threads, and the results reach the main thread as handler messages, which then query prices and
 * notify StoreUnlockListeners. Billing callbacks write lock flags and unlock times into
 * StoreResourceUtils preferences, which the loaders and a 30-minute timer also read. Every
 * download event passes through downloadCallback, which keeps downloadStates and the available
 * lists current. loadStoreData is the entry point that fills the lists, starts the purchase checks
 * and triggers config updates.
 */
package com.jalralin.collagemaker.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.jalralin.baseutils.concurrent.ThreadPools;
import com.jalralin.baseutils.utils.DimensionUtils;
import com.jalralin.baseutils.utils.FileCheckUtils;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.baseutils.utils.NetworkUtils;
import com.jalralin.baseutils.utils.PermissionUtils;
import com.jalralin.baseutils.utils.TextFileUtils;
import com.jalralin.baseutils.utils.ZipUtils;
import com.jalralin.baseutils.utils.download.DownloadTask;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.appdata.Analytics;
import com.jalralin.collagemaker.appdata.AppPreferences;
import com.jalralin.collagemaker.storage.MaterialPaths;
import com.jalralin.collagemaker.store.bean.DatedPackItem;
import com.jalralin.collagemaker.store.bean.FileItem;
import com.jalralin.collagemaker.store.bean.FilterPack;
import com.jalralin.collagemaker.store.bean.LightFxPack;
import com.jalralin.collagemaker.store.bean.StickerConfig;
import com.jalralin.collagemaker.store.bean.StickerItem;
import com.jalralin.collagemaker.store.bean.StickerPackInfo;
import com.jalralin.collagemaker.store.bean.StoreItem;
import com.jalralin.collagemaker.store.bean.ZipPackItem;
import com.jalralin.collagemaker.store.billing.BillingClientWrapper;
import com.jalralin.collagemaker.store.billing.RestorePurchaseTask;
import com.jalralin.collagemaker.store.billing.BillingUtils;
import com.jalralin.collagemaker.store.utils.StoreResourceUtils;
import com.jalralin.collagemaker.camera.AppInfo;
import com.jalralin.collagemaker.camera.ErrorReporter;
import com.jalralin.collagemaker.camera.EventLogger;
import com.jalralin.collagemaker.camera.ResourceUtils;
import com.obrobex.baseadlib.config.PromoterConfig;
import com.obrobex.baseadlib.service.DownloadService;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton reached through getInstance. Its lists keep strong references to
 * registered listeners for the life of the process, so each listener stays referenced until its
 * owner removes it.
 */
public class CloudStoreManager {
    private static CloudStoreManager instance;
    /**
     * Optional outside observer that gets every purchase-query result before this class applies
     * it. It is set by setBillingStateListener; null means the result is not forwarded.
     */
    private BillingClientWrapper.BillingStateListener billingStateListener;
    /**
     * Created at most once by startUnlockTimer; a non-null value is what stops a second timer from
     * being scheduled.
     */
    private Timer unlockTimer;
    private StickerPackInfo stickerPackInfo;
    /**
     * Sku of the latest buyProduct call. The purchase callback reads it to pick which bought pack
     * to download, what to retry, and what to unlock on code 7. Only buyProduct assigns it, so it
     * keeps the last sku.
     */
    private String pendingSku;
    /**
     * Held weakly so a closed purchase screen can still be collected. buyProduct sets it and a
     * successful purchase update clears it.
     */
    private WeakReference<Activity> activityRef;
    private final List<StoreUnlockListener> unlockListeners = Collections.synchronizedList(new ArrayList<>());
    /**
     * One guard flag per remote JSON fetch, so a request made while the same fetch is running is
     * ignored. Each flag is cleared in both the success and the failure callback.
     */
    AtomicBoolean isUpdatingConfig = new AtomicBoolean(false);
    AtomicBoolean isUpdatingSticker = new AtomicBoolean(false);
    AtomicBoolean isUpdatingFilter = new AtomicBoolean(false);
    AtomicBoolean isUpdatingLightFx = new AtomicBoolean(false);
    /**
     * Download state per id: 0 after start, the last progress value while running, -1 after
     * failure, and no entry once the download has succeeded or if it never started. Only
     * downloadCallback writes it, on the main looper. The start methods read it to refuse a second
     * start while any entry other than -1 exists.
     */
    private Map<String, Integer> downloadStates = new HashMap<>();
    private final List<StoreDownloadListener> downloadListeners = Collections.synchronizedList(new ArrayList<>());
    // Forwards every download event to the main thread and then to the registered listeners
    private StoreDownloadListener downloadCallback = new StoreDownloadListener() {
        @Override
        public final void onDownloadStart(String id) {
            // A null id is dropped without logging or listener calls. This is what happens to the
            // pack-level events of downloads started with a null name and to items queued with a
            // null id.
            if (id != null) {
                EventLogger.logEvent(CollageMakerApplication.getAppContext(), "Store_Download", "DownloadStart");
                EventLogger.logEvent(CollageMakerApplication.getAppContext(), "Store_Download", id);
                // Off the main thread the event is re-posted as message 225 and handled again by
                // this same method, so listeners and downloadStates are only touched on the main
                // looper.
                if (Looper.myLooper() != handler.getLooper()) {
                    handler.obtainMessage(225, id).sendToTarget();
                } else {
                    downloadStates.put(id, 0);
                    try {
                        // Listeners are called over a snapshot, so a listener can add or remove
                        // listeners inside its callback. An exception from one listener skips the
                        // rest of the loop and is reported.
                        for (StoreDownloadListener listener : new ArrayList<>(downloadListeners)) {
                            if (listener != null) {
                                listener.onDownloadStart(id);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorReporter.report(e);
                    }
                }
            }
        }

        @Override
        public final void onDownloadProgress(String id, int progress) {
            if (id != null) {
                if (Looper.myLooper() != handler.getLooper()) {
                    // arg1 carries the progress and obj the id; message 226 calls back into this
                    // method on the main thread.
                    handler.obtainMessage(226, progress, 0, id).sendToTarget();
                } else {
                    downloadStates.put(id, progress);
                    try {
                        for (StoreDownloadListener listener : new ArrayList<>(downloadListeners)) {
                            if (listener != null) {
                                listener.onDownloadProgress(id, progress);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorReporter.report(e);
                    }
                }
            }
        }

        @Override
        public final void onDownloadSuccess(String id) {
            if (id != null) {
                EventLogger.logEvent(CollageMakerApplication.getAppContext(), "Store_Download", "DownloadSuccess");
                // Success is handled here only on the main looper; on any other thread it falls
                // through to message 227 below.
                if (Looper.myLooper() == handler.getLooper()) {
                    long currentTimeMillis = System.currentTimeMillis();
                    // The download time is saved both in preferences and on the in-memory item, so
                    // sorting now and reloads later see the same value.
                    AppPreferences.setPackageDownloadTime(CollageMakerApplication.getAppContext(), id, currentTimeMillis);
                    downloadStates.remove(id);
                    // Both lists are chosen by the id prefix: an id starting with filter_ updates
                    // the filter lists, lightfx_ the light-effect lists, and any other id the
                    // sticker lists.
                    List<? extends StoreItem> availableList = getAvailableList(id);
                    List<StoreItem> allItems = getItemList(id);
                    boolean found = false;
                    // An item already in the available list only gets the new time. Matching here
                    // ignores case, unlike findItemById.
                    for (StoreItem item : availableList) {
                        if (item.name.equalsIgnoreCase(id)) {
                            item.downloadTime = currentTimeMillis;
                            found = true;
                            break;
                        }
                    }
                    // Otherwise the item is looked up in the full catalog, given the time,
                    // appended to the available list that matches its runtime type, and that list
                    // is re-sorted. An id that matches no catalog name leaves both lists
                    // unchanged, but listeners are still told of the success.
                    if (!found) {
                        for (StoreItem item : allItems) {
                            if (!item.name.equalsIgnoreCase(id)) {
                                continue;
                            }
                            item.downloadTime = currentTimeMillis;
                            if (item instanceof StickerItem) {
                                downloadedStickers.add((StickerItem) item);
                            } else if (item instanceof FilterPack) {
                                availableFilters.add((FilterPack) item);
                            } else if (item instanceof LightFxPack) {
                                availableLightFx.add((LightFxPack) item);
                            }
                            break;
                        }
                        // Dated packs: newest download first; everything else by tab order
                        Collections.sort(availableList, new Comparator<StoreItem>() {
                            @Override
                            public final int compare(StoreItem first, StoreItem second) {
                                if (first instanceof DatedPackItem && second instanceof DatedPackItem) {
                                    DatedPackItem firstPack = (DatedPackItem) first;
                                    DatedPackItem secondPack = (DatedPackItem) second;
                                    // With download times 200 and 100 this test fails and -1 is
                                    // returned below, so the later download goes first. Times 100
                                    // and 200 return 1.
                                    if (firstPack.downloadTime <= secondPack.downloadTime) {
                                        if (firstPack.downloadTime == secondPack.downloadTime) {
                                            return 0;
                                        }
                                        return 1;
                                    }
                                } else {
                                    // When either item is not a DatedPackItem, tab order ascends:
                                    // orderInTab 3 against 5 falls through to -1, so 3 is listed
                                    // first.
                                    if (first.orderInTab > second.orderInTab) {
                                        return 1;
                                    }
                                    if (first.orderInTab == second.orderInTab) {
                                        return 0;
                                    }
                                }
                                return -1;
                            }
                        });
                    }
                    try {
                        for (StoreDownloadListener listener : new ArrayList<>(downloadListeners)) {
                            if (listener != null) {
                                listener.onDownloadSuccess(id);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorReporter.report(e);
                    }
                    return;
                }
                handler.obtainMessage(227, id).sendToTarget();
            }
        }

        @Override
        public final void onDownloadFailed(String id) {
            if (id != null) {
                if (Looper.myLooper() != handler.getLooper()) {
                    handler.obtainMessage(228, id).sendToTarget();
                } else {
                    // -1 marks the id as failed, the one recorded state that lets
                    // startItemDownload and the single-image methods start it again.
                    downloadStates.put(id, -1);
                    try {
                        for (StoreDownloadListener listener : new ArrayList<>(downloadListeners)) {
                            if (listener != null) {
                                listener.onDownloadFailed(id);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorReporter.report(e);
                    }
                    // After the listeners, whatever ErrorReporter holds as its pending error is
                    // reported too.
                    ErrorReporter.report(ErrorReporter.getPendingError());
                }
            }
        }
    };
    /**
     * Full sticker catalog. Message 17 replaces it, on the main thread only, sorted by order.
     */
    private final List<StoreItem> stickerItems = Collections.synchronizedList(new ArrayList<>());
    /**
     * Stickers counted as downloaded. Message 18 from loadLocalStickers replaces the whole list,
     * and downloadCallback appends a sticker when its download finishes.
     */
    private List<StickerItem> downloadedStickers = Collections.synchronizedList(new ArrayList<>());
    /**
     * Full filter catalog. loadLocalFilters rebuilds it and availableFilters on its own background
     * thread. Iterating a synchronized list is only guarded while the caller holds the list's
     * lock, as the handler does.
     */
    final List<StoreItem> filterItems = Collections.synchronizedList(new ArrayList<>());
    /**
     * Filters offered for use: those shown in the tab, unlocked by remove-ads, or not locked, plus
     * packs appended when their download finishes.
     */
    List<FilterPack> availableFilters = Collections.synchronizedList(new ArrayList<>());
    final List<StoreItem> lightFxItems = Collections.synchronizedList(new ArrayList<>());
    /**
     * Light effects offered for use: those shown in the tab or not locked, plus packs appended
     * when their download finishes.
     */
    List<LightFxPack> availableLightFx = Collections.synchronizedList(new ArrayList<>());
    /**
     * Maps a sku to its formatted price, filled by skuDetailsListener. The handler skips querying
     * skus already present, and getPrice falls back to its default text when a sku is missing.
     */
    private Map<String, String> skuPrices = new HashMap<>();
    /**
     * App version code. Catalog entries whose startVersion is greater than this are left out of
     * every list.
     */
    int versionCode = DimensionUtils.getVersionCode(CollageMakerApplication.getAppContext());
    /**
     * Billing wrapper built on the app context. Its PurchasesUpdatedListener turns the result of a
     * purchase flow into unlock flags and downloads.
     */
    private BillingClientWrapper billingClient = new BillingClientWrapper(CollageMakerApplication.getAppContext(),
            new PurchasesUpdatedListener() {
        @Override
        public final void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
            boolean removeAdsPurchased = false;
            LogUtils.e("CloudStoreManager", "code = " + responseCode + ", purchases = " + purchases);
            // Response code 0 with a non-null list records every purchase in preferences, then
            // unlocks or downloads the matching packs.
            if (responseCode == 0) {
                if (purchases != null) {
                    // The purchase activity is dropped once purchases arrive. A null activityRef
                    // also keeps the code-7 branch from querying purchases again.
                    if (activityRef != null) {
                        activityRef.clear();
                        activityRef = null;
                    }
                    List<String> purchasedSkus = new ArrayList<>();
                    SharedPreferences.Editor editor = StoreResourceUtils
                            .getPreferences(CollageMakerApplication.getAppContext()).edit();
                    try {
                        for (Purchase purchase : purchases) {
                            // The two fixed skus set their own flags. The second one also sets
                            // SubscribePro, and the first sets removeAdsPurchased, which the item
                            // loop below reads.
                            if (purchase.getSku().equals("vhs.vaporwave.glitcheffects.glitchphotoeditor.removeads")) {
                                AppInfo.reportError(CollageMakerApplication.getAppContext(), "Store", "RemoveAdsStatus",
                                        "Success");
                                editor.putBoolean("vhs.vaporwave.glitcheffects.glitchphotoeditor.removeads", true);
                                removeAdsPurchased = true;
                            } else if (purchase.getSku().equals("vhs.vaporwave.glitcheffects.glitchphotoeditor.glitchcampro")) {
                                AppInfo.reportError(CollageMakerApplication.getAppContext(), "Store", "Pro", "Success");
                                editor.putBoolean("vhs.vaporwave.glitcheffects.glitchphotoeditor.glitchcampro", true);
                                editor.putBoolean("SubscribePro", true);
                            }
                            purchasedSkus.add(purchase.getSku());
                            // Every purchased sku, fixed or not, also stores false under
                            // ResourceUtils.getSuffixAfterDot of that sku.
                            editor.putBoolean(ResourceUtils.getSuffixAfterDot(purchase.getSku()), false);
                        }
                        // The three catalogs are copied into one list so the loop holds no catalog
                        // lock; 150 is only the starting capacity.
                        List<StoreItem> allItems = new ArrayList<>(150);
                        allItems.addAll(stickerItems);
                        allItems.addAll(filterItems);
                        allItems.addAll(lightFxItems);
                        for (StoreItem item : allItems) {
                            if (item.packageId != null) {
                                // For activeType 2 packs, only the pack whose packageId was bought
                                // in this update and equals pendingSku starts downloading. Other
                                // bought packs in the same list are not downloaded here.
                                if (item.activeType == 2) {
                                    if (purchasedSkus.contains(item.packageId) && TextUtils.equals(pendingSku, item.packageId)) {
                                        startItemDownload(item);
                                    }
                                    continue;
                                }
                                // activeType 1 packs are unlocked only when this same batch held
                                // the remove-ads sku, and their stored unlock time is reset to 0.
                                if (item.activeType == 1 && removeAdsPurchased) {
                                    editor.putBoolean(item.name, false);
                                    editor.putLong(item.name + "Time", 0L);
                                }
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        ErrorReporter.report(e);
                    } finally {
                        editor.apply();
                    }
                }
            } else if (responseCode == 1) {
                if (!TextUtils.isEmpty(pendingSku) && activityRef != null && activityRef.get() != null) {
                    billingClient.retryPurchase(activityRef.get(), pendingSku);
                }
            } else if (responseCode == 7) {
                if (pendingSku != null) {
                    if (pendingSku.equals("vhs.vaporwave.glitcheffects.glitchphotoeditor.removeads")) {
                        StoreResourceUtils.setRemoveAdsPurchased(CollageMakerApplication.getAppContext(), true);
                    } else {
                        String suffixAfterDot = ResourceUtils.getSuffixAfterDot(pendingSku);
                        if (!TextUtils.isEmpty(suffixAfterDot)) {
                            StoreResourceUtils.setLocked(CollageMakerApplication.getAppContext(), suffixAfterDot, false);
                            StoreItem item = findItemById(suffixAfterDot);
                            if (item != null) {
                                startItemDownload(item);
                            }
                        }
                    }
                }
                if (activityRef != null) {
                    billingClient.queryPurchases();
                }
            }
        }
    }, false);
    private SkuDetailsResponseListener skuDetailsListener;
    /**
     * Main-looper handler created in the constructor. It turns the messages posted by the
     * background loaders, config fetches and download events into list updates and listener calls,
     * keyed by message.what.
     */
    Handler handler;

    /**
     * Told when a catalog finishes loading: type 0 for stickers, 1 for filters, 2 for light
     * effects. Type -1 with success true means an update was skipped for lack of network.
     */
    public interface StoreUnlockListener {
        void onStoreDataLoaded(int type, boolean success);
    }

    /**
     * Download events for a whole pack, keyed by its name, or for one file, keyed by its own id.
     * downloadCallback always delivers them on the main looper.
     */
    public interface StoreDownloadListener {
        void onDownloadProgress(String id, int progress);

        void onDownloadStart(String id);

        void onDownloadSuccess(String id);

        void onDownloadFailed(String id);
    }

    /**
     * Private so getInstance is the only way in. It wires the purchase-query listener, the price
     * listener and the main-looper handler before any method can post to the handler.
     */
    private CloudStoreManager() {
        billingClient.setBillingStateListener(new BillingClientWrapper.BillingStateListener() {
            @Override
            public final void onPurchasesQueried(String skuType, int responseCode, List<Purchase> purchases) {
                // The outside listener sees the raw result first, before any preference is
                // changed.
                if (billingStateListener != null) {
                    billingStateListener.onPurchasesQueried(skuType, responseCode, purchases);
                }
                if (responseCode == 0) {
                    // Subscription results only go to RestorePurchaseTask. The item loop below
                    // runs for other sku types and needs a non-null purchase list.
                    if (skuType.equals("subs")) {
                        new RestorePurchaseTask(CollageMakerApplication.getAppContext(), skuType, purchases).run();
                    } else if (purchases != null) {
                        // The remove-ads flag is read before and after RestorePurchaseTask runs,
                        // which happens synchronously through run(). This lets the loop spot a
                        // flag that was set before the task and is not set after it.
                        boolean removeAdsBefore = StoreResourceUtils.isRemoveAdsPurchased(CollageMakerApplication.getAppContext());
                        new RestorePurchaseTask(CollageMakerApplication.getAppContext(), skuType, purchases).run();
                        List<String> purchasedSkus = new ArrayList<>();
                        SharedPreferences.Editor editor = StoreResourceUtils
                                .getPreferences(CollageMakerApplication.getAppContext()).edit();
                        try {
                            for (Purchase purchase : purchases) {
                                purchasedSkus.add(purchase.getSku());
                            }
                            List<StoreItem> allItems = new ArrayList<>(100);
                            allItems.addAll(stickerItems);
                            allItems.addAll(filterItems);
                            allItems.addAll(lightFxItems);
                            long currentTimeMillis = System.currentTimeMillis();
                            boolean removeAdsNow = StoreResourceUtils.isRemoveAdsPurchased(CollageMakerApplication.getAppContext());
                            for (StoreItem item : allItems) {
                                if (item.packageId != null) {
                                    // For activeType 2 packs the lock flag is rewritten from this
                                    // purchase list alone: a pack whose packageId is absent is
                                    // locked again, and one that is present is unlocked.
                                    if (item.activeType == 2) {
                                        boolean contains = purchasedSkus.contains(item.packageId);
                                        editor.putBoolean(item.name, !contains);
                                        continue;
                                    }
                                    // activeType 1 packs stay unlocked while remove-ads holds. If
                                    // it held before this check but not after, the mismatch is
                                    // logged and reported, and the unlock time is set to now, so
                                    // any relock check reading that time counts a day from this
                                    // moment.
                                    if (item.activeType == 1) {
                                        if (removeAdsNow) {
                                            editor.putBoolean(item.name, false);
                                            continue;
                                        }
                                        if (removeAdsBefore) {
                                            LogUtils.e("CloudStoreManager",
                                                    "\u4e4b\u524d\u5df2\u7ecf\u53bb\u5e7f\u544a\uff0c\u4f46\u662f\u672c\u6b21\u68c0\u67e5\u7ed3\u679c\u6ca1\u6709\u53bb\u5e7f\u544a");
                                            ErrorReporter.report(new IllegalStateException("\u4e4b\u524d\u5df2\u7ecf\u53bb\u5e7f\u544a\uff0c\u4f46\u662f\u672c\u6b21\u68c0\u67e5\u7ed3\u679c\u6ca1\u6709\u53bb\u5e7f\u544a"));
                                            editor.putLong(item.name + "Time", currentTimeMillis);
                                        }
                                    }
                                }
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                            ErrorReporter.report(e);
                        } finally {
                            editor.apply();
                        }
                    }
                }
            }
        });
        // Stores each returned sku's price. An error code or an empty list leaves earlier prices
        // in place.
        skuDetailsListener = new SkuDetailsResponseListener() {
            @Override
            public final void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                LogUtils.e("CloudStoreManager", "code = " + responseCode);
                if (responseCode == 0 && skuDetailsList != null && skuDetailsList.size() > 0) {
                    for (SkuDetails skuDetails : skuDetailsList) {
                        skuPrices.put(skuDetails.getSku(), skuDetails.getPrice());
                    }
                }
            }
        };
        // Bound to the main looper explicitly, so the singleton can be created on any thread.
        handler = new Handler(CollageMakerApplication.getAppContext().getMainLooper()) {
            @Override
            public final void handleMessage(Message message) {
                // Built fresh for each message. Only the catalog cases fill it, with skus whose
                // price is still unknown.
                List<String> skus = new ArrayList<>(stickerItems.size());
                switch (message.what) {
                    // Message 1 is posted by loadStoreData after the cached catalogs load. It
                    // starts the relock timer and then refreshes purchases; message 17, posted
                    // earlier, has already filled the sticker catalog the purchase loops walk.
                    case 1:
                        startUnlockTimer();
                        billingClient.queryPurchases();
                        break;
                    // Message 17 carries the parsed StickerConfig. An empty item list keeps the
                    // current catalog and sends no notification.
                    case 17:
                        if (message.obj != null) {
                            StickerConfig config = (StickerConfig) message.obj;
                            stickerPackInfo = config.info;
                            Collection<StickerItem> items = config.items;
                            if (!items.isEmpty()) {
                                // The catalog is cleared and refilled on the main thread, then
                                // sorted by order, lowest first.
                                stickerItems.clear();
                                stickerItems.addAll(items);
                                if (!stickerItems.isEmpty()) {
                                    Collections.sort(stickerItems, new Comparator<StoreItem>() {
                                        @Override
                                        public final int compare(StoreItem first, StoreItem second) {
                                            return first.order > second.order ? 1 : first.order == second.order ? 0 : -1;
                                        }
                                    });
                                    // stickerItems is a synchronized list, so iterating it needs
                                    // the list's own lock. The lock is released before the billing
                                    // query.
                                    synchronized (stickerItems) {
                                        for (StoreItem item : stickerItems) {
                                            if (item.packageId != null && item.activeType == 2 && !skuPrices.containsKey(item.packageId)) {
                                                skus.add(item.packageId);
                                            }
                                        }
                                    }
                                    // The two fixed skus are added on every sticker load without a
                                    // price check, so their prices are always queried again.
                                    skus.add("vhs.vaporwave.glitcheffects.glitchphotoeditor.removeads");
                                    skus.add("vhs.vaporwave.glitcheffects.glitchphotoeditor.glitch_style");
                                    billingClient.querySkuDetails("inapp", skus, skuDetailsListener);
                                }
                                notifyUnlockListeners(0, true);
                            }
                        }
                        break;
                    // Message 18 replaces the downloaded-sticker list. loadLocalStickers posts it
                    // before 17, so listeners told in 17 already see the new list.
                    case 18:
                        if (message.obj != null) {
                            downloadedStickers.clear();
                            downloadedStickers.addAll((Collection) message.obj);
                        }
                        break;
                    // Message 19, sent when the sticker catalog fetch fails, reports stickers as
                    // not loaded.
                    case 19:
                        notifyUnlockListeners(0, false);
                        break;
                    // Message 33 follows loadLocalFilters, which has already rebuilt both filter
                    // lists on its own thread. Here prices are queried only if some sku lacks one,
                    // listeners are told, and thumbnails are prefetched only with storage
                    // permission.
                    case 33:
                        synchronized (filterItems) {
                            for (StoreItem item : filterItems) {
                                if (item.packageId != null && item.activeType == 2 && !skuPrices.containsKey(item.packageId)) {
                                    skus.add(item.packageId);
                                }
                            }
                        }
                        if (!skus.isEmpty()) {
                            billingClient.querySkuDetails("inapp", skus, skuDetailsListener);
                        }
                        notifyUnlockListeners(1, true);
                        if (PermissionUtils.hasStoragePermission(CollageMakerApplication.getAppContext())) {
                            prefetchFilterThumbs();
                        }
                        break;
                    case 35:
                        notifyUnlockListeners(1, false);
                        break;
                    // Message 49 does the same for light effects, prefetching icons instead of
                    // thumbnails.
                    case 49:
                        synchronized (lightFxItems) {
                            for (StoreItem item : lightFxItems) {
                                if (item.packageId != null && item.activeType == 2 && !skuPrices.containsKey(item.packageId)) {
                                    skus.add(item.packageId);
                                }
                            }
                        }
                        if (!skus.isEmpty()) {
                            billingClient.querySkuDetails("inapp", skus, skuDetailsListener);
                        }
                        notifyUnlockListeners(2, true);
                        if (PermissionUtils.hasStoragePermission(CollageMakerApplication.getAppContext())) {
                            prefetchLightFxIcons();
                        }
                        break;
                    case 51:
                        notifyUnlockListeners(2, false);
                        break;
                    // Message 209 carries the update config, cached or freshly downloaded. Each
                    // section whose number is greater than the locally stored version starts that
                    // catalog's fetch: sticker 5 against a stored 4 refetches stickers, 4 against
                    // 4 does nothing.
                    case 209:
                        if (message.obj instanceof JSONObject) {
                            JSONObject config = (JSONObject) message.obj;
                            try {
                                if (config.optInt("sticker") > AppPreferences.getStickerVersion(CollageMakerApplication.getAppContext())) {
                                    updateServerStoreSticker();
                                }
                                if (config.optInt("filter") > AppPreferences.getFilterVersion(CollageMakerApplication.getAppContext())) {
                                    updateServerStoreFilter();
                                }
                                if (config.optInt("lightFx")
                                        > AppPreferences.getLightFxVersion(CollageMakerApplication.getAppContext())) {
                                    updateServerStoreLightFx();
                                }
                                // A newer promoter number starts DownloadService instead of a
                                // catalog fetch.
                                if (config.optInt("promoter") > PromoterConfig.getVersion(CollageMakerApplication.getAppContext())) {
                                    CollageMakerApplication.getAppContext().startService(
                                            new Intent(CollageMakerApplication.getAppContext(), DownloadService.class));
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                                ErrorReporter.report(e);
                            }
                        }
                        break;
                    // Messages 225 to 228 re-enter downloadCallback on the main looper, with the
                    // id from obj and, for progress, the value from arg1.
                    case 225:
                        downloadCallback.onDownloadStart((String) message.obj);
                        break;
                    case 226:
                        downloadCallback.onDownloadProgress((String) message.obj, message.arg1);
                        break;
                    case 227:
                        downloadCallback.onDownloadSuccess((String) message.obj);
                        break;
                    case 228:
                        downloadCallback.onDownloadFailed((String) message.obj);
                        break;
                    // Message 240 is sent when an update finds no network; listeners get type -1
                    // with success true.
                    case 240:
                        notifyUnlockListeners(-1, true);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Holds the list lock for the whole pass. Java monitors are reentrant, so a listener removing
     * itself on this thread does not block, while other threads wait until the pass ends.
     */
    private void notifyUnlockListeners(int type, boolean success) {
        synchronized (unlockListeners) {
            // A copy, since a listener may remove itself (ImageStickerFragment does)
            for (StoreUnlockListener listener : new ArrayList<>(unlockListeners)) {
                if (listener != null) {
                    listener.onStoreDataLoaded(type, success);
                }
            }
        }
    }

    /**
     * Runs only when StoreResourceUtils.isAdEnabled is true and no timer exists yet. This class
     * never cancels the timer, so once started it runs for the life of the process.
     */
    private void startUnlockTimer() {
        if (StoreResourceUtils.isAdEnabled(CollageMakerApplication.getAppContext()) && unlockTimer == null) {
            unlockTimer = new Timer("checkStoreUnlock");
            // Every 30 minutes, locks ad-unlocked items again once a day has passed since unlocking
            unlockTimer.schedule(new TimerTask() {
                @Override
                public final void run() {
                    LogUtils.e("CloudStoreManager", "checkStoreUnlockTime");
                    Context context = CollageMakerApplication.getAppContext();
                    // The task runs on the timer's own thread, so the filter and light-effect
                    // catalogs are copied first. Stickers are not part of this check.
                    try {
                        List<StoreItem> items = new ArrayList<>(200);
                        items.addAll(filterItems);
                        items.addAll(lightFxItems);
                        if (items.size() > 0) {
                            for (StoreItem item : items) {
                                if (item.isAdUnlockType() && !StoreResourceUtils.isLocked(context, item.name)) {
                                    String name = item.name;
                                    // A missing time reads as 0, so an unlocked ad-type item with
                                    // no stored time is locked on the first run. Example: unlocked
                                    // at time T and checked at T plus 25 hours, the gap exceeds
                                    // 86400000 ms and the item is locked.
                                    long unlockTime = StoreResourceUtils.getPreferences(context).getLong(name + "Time", 0L);
                                    if (System.currentTimeMillis() - unlockTime > 86400000L) {
                                        StoreResourceUtils.setLocked(context, item.name, true);
                                    }
                                }
                            }
                        }
                    } catch (Throwable e) {
                        // The exception is caught inside run, so only this pass ends and the timer
                        // fires again 30 minutes later.
                        ErrorReporter.report(e);
                        e.printStackTrace();
                    }
                }
            }, 0L, 1800000L);
        }
    }

    /**
     * Queues preview thumbnails for available filters. thumb i.jpg is fetched only when neither
     * the full image (name plus i .png) nor the thumbnail exists. Example: name f, count 2, f1.png
     * present and no thumbs: only thumb2.jpg is queued, from thumbUrlPrefix plus 2.jpg.
     */
    private void prefetchFilterThumbs() {
        synchronized (availableFilters) {
            List<DownloadItem> items = new ArrayList<>();
            for (FilterPack filter : availableFilters) {
                String path = MaterialPaths.getFilterPath(CollageMakerApplication.getAppContext(), filter.name);
                for (int i = 1; i <= filter.count; i++) {
                    if (!isFilterFileExists(filter.name, filter.name + i + ".png")) {
                        File file = new File(path, "thumb" + i + ".jpg");
                        if (!file.exists()) {
                            items.add(new DownloadItem(filter.thumbUrlPrefix + i + ".jpg", file.getAbsolutePath(), null, false));
                        }
                    }
                }
            }
            // A null name and null ids mean downloadCallback drops every event, so listeners never
            // hear about thumbnails.
            downloadItems(null, items);
        }
    }

    /**
     * Same as the filter thumbnails with the extensions reversed: icon i.png is fetched unless the
     * full image (name plus i .jpg) or the icon already exists.
     */
    private void prefetchLightFxIcons() {
        synchronized (availableLightFx) {
            List<DownloadItem> items = new ArrayList<>();
            for (LightFxPack lightFx : availableLightFx) {
                String path = MaterialPaths.getLightFxPath(CollageMakerApplication.getAppContext(), lightFx.name);
                for (int i = 1; i <= lightFx.count; i++) {
                    if (!isLightFxFileExists(lightFx.name, lightFx.name + i + ".jpg")) {
                        File file = new File(path, "icon" + i + ".png");
                        if (!file.exists()) {
                            items.add(new DownloadItem(lightFx.iconUrlPrefix + i + ".png", file.getAbsolutePath(), null, false));
                        }
                    }
                }
            }
            downloadItems(null, items);
        }
    }

    /**
     * Creates the single instance on first call, under the class lock.
     */
    public static CloudStoreManager getInstance() {
        if (instance == null) {
            synchronized (CloudStoreManager.class) {
                if (instance == null) {
                    instance = new CloudStoreManager();
                }
            }
        }
        return instance;
    }

    /**
     * Null and duplicates are ignored, so adding the same listener twice still gives one callback
     * per event.
     */
    public final void addStoreUnlockListener(StoreUnlockListener listener) {
        if (listener != null && !unlockListeners.contains(listener)) {
            unlockListeners.add(listener);
        }
    }

    public final void removeStoreUnlockListener(StoreUnlockListener listener) {
        unlockListeners.remove(listener);
    }

    /**
     * Null and duplicates are ignored here as well; the add is logged every time.
     */
    public final void addDownloadListener(StoreDownloadListener listener) {
        LogUtils.e("CloudStoreManager", "addDownloadListener listener = " + listener);
        if (listener != null && !downloadListeners.contains(listener)) {
            downloadListeners.add(listener);
        }
    }

    public final void removeDownloadListener(StoreDownloadListener listener) {
        downloadListeners.remove(listener);
    }

    /**
     * Replaces any earlier listener; null stops the forwarding.
     */
    public final void setBillingStateListener(BillingClientWrapper.BillingStateListener billingStateListener) {
        this.billingStateListener = billingStateListener;
    }

    /**
     * On the background executor, each catalog is loaded from its cached file only if its list is
     * empty; stickers reload if either sticker list is empty. It then posts message 1, replays the
     * cached update config and checks for a fresh one.
     */
    public final void loadStoreData() {
        ThreadPools.backgroundExecutor.execute(new Runnable() {
            @Override
            public final void run() {
                boolean noDownloadedStickers = downloadedStickers.isEmpty();
                boolean noStickers = stickerItems.isEmpty();
                if (noDownloadedStickers || noStickers) {
                    loadLocalStickers();
                }
                if (filterItems.isEmpty()) {
                    loadLocalFilters();
                }
                if (lightFxItems.isEmpty()) {
                    loadLocalLightFx();
                }
                handler.obtainMessage(1).sendToTarget();
                loadUpdateConfig();
                downloadUpdateConfig();
            }
        });
    }

    /**
     * Reparses all three cached catalogs whatever is loaded. No config check or purchase query
     * follows.
     */
    public final void reloadStoreData() {
        ThreadPools.backgroundExecutor.execute(new Runnable() {
            @Override
            public final void run() {
                loadLocalStickers();
                loadLocalFilters();
                loadLocalLightFx();
            }
        });
    }

    /**
     * Results arrive at the listener set in the constructor, which rewrites lock flags from the
     * returned purchases.
     */
    public final void restorePurchases() {
        LogUtils.e("CloudStoreManager", "start restorePurchaseState");
        billingClient.queryPurchases();
    }

    // The store's server is the code's own host unless the "store.host" property names another
    public static String storeUrl(String url) {
        // Every catalog URL and every sticker icon URL goes through here. Null stays null, and a
        // URL without the built-in prefix is returned unchanged.
        return url == null ? null : url.replace("http://config.example/glitchcam",
                System.getProperty("store.host", "http://config.example/glitchcam"));
    }

    /**
     * The cached catalogs live in the app's private files directory via getFileStreamPath. Each
     * fetch writes a .tmp sibling first and renames it over the cache.
     */
    static File getUpdateConfigFile() {
        return CollageMakerApplication.getAppContext().getFileStreamPath("update_config.json");
    }

    static File getStickerFile() {
        return CollageMakerApplication.getAppContext().getFileStreamPath("sticker.json");
    }

    static File getFilterFile() {
        return CollageMakerApplication.getAppContext().getFileStreamPath("filter.json");
    }

    static File getLightFxFile() {
        return CollageMakerApplication.getAppContext().getFileStreamPath("light_fx.json");
    }

    /**
     * These getters return the live synchronized lists, not copies. Callers see later reloads and
     * hold the list's lock while iterating.
     */
    public final List<StickerItem> getDownloadedStickers() {
        return downloadedStickers;
    }

    public final List<StoreItem> getFilterItems() {
        return filterItems;
    }

    public final List<FilterPack> getAvailableFilters() {
        return availableFilters;
    }

    public final List<LightFxPack> getAvailableLightFx() {
        return availableLightFx;
    }

    public final List<StoreItem> getLightFxItems() {
        return lightFxItems;
    }

    // Returns the store price of the sku, or the text between brackets of the fallback
    public final CharSequence getPrice(String sku, String defaultPrice) {
        // Example: with no stored price, a defaultPrice of Buy [2.99] gives 2.99; without both
        // brackets the fallback is returned whole. A known store price always wins.
        String price = skuPrices.get(sku);
        if (price == null) {
            int start = defaultPrice.indexOf("[");
            int end = defaultPrice.indexOf("]");
            if (start != -1 && end != -1) {
                defaultPrice = defaultPrice.substring(start + 1, end);
                return defaultPrice;
            }
        }
        if (price != null) {
            defaultPrice = price;
        }
        return defaultPrice;
    }

    public final List<StoreItem> getStickerItems() {
        return stickerItems;
    }

    /**
     * Returns true when a reload thread was started because either sticker list was empty. The new
     * lists only arrive later, through messages 18 and 17 and an onStoreDataLoaded call with type
     * 0.
     */
    public final boolean reloadStickersIfEmpty() {
        boolean reloading;
        if (!downloadedStickers.isEmpty() && !stickerItems.isEmpty()) {
            reloading = false;
        } else {
            LogUtils.e("CloudStoreManager", "stickerlist is null, reload");
            new Thread() {
                @Override
                public final void run() {
                    loadLocalStickers();
                }
            }.start();
            reloading = true;
        }
        return reloading;
    }

    final StickerPackInfo getStickerPackInfo() {
        return stickerPackInfo;
    }

    /**
     * Records the sku and a weak activity reference before launching, because the purchase
     * callbacks read both; BillingUtils.getSkuType supplies the sku type.
     */
    public final void buyProduct(Activity activity, String sku) {
        LogUtils.d("CloudStoreManager", "buy:" + sku);
        this.pendingSku = sku;
        activityRef = new WeakReference<>(activity);
        billingClient.launchBillingFlow(activity, sku, BillingUtils.getSkuType(sku));
    }

    /**
     * Routes by prefix: ids starting with filter_ go to the filter catalog, lightfx_ to light
     * effects, anything else to stickers. The check is case-sensitive.
     */
    private List<StoreItem> getItemList(String id) {
        return id.startsWith("filter_") ? filterItems : id.startsWith("lightfx_") ? lightFxItems : stickerItems;
    }

    private List<? extends StoreItem> getAvailableList(String id) {
        return id.startsWith("filter_") ? availableFilters : id.startsWith("lightfx_") ? availableLightFx : downloadedStickers;
    }

    /**
     * Exact, case-sensitive name match in the catalog picked by the id prefix. An empty or null id
     * returns null.
     */
    public final StoreItem findItemById(String id) {
        if (!TextUtils.isEmpty(id)) {
            for (StoreItem item : getItemList(id)) {
                if (item.name.equals(id)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Searches only the sticker catalog and casts the match. Message 17 fills that catalog with
     * StickerItem objects only.
     */
    public final StickerItem findStickerById(String id) {
        if (!TextUtils.isEmpty(id)) {
            for (StoreItem item : stickerItems) {
                if (item.name.equals(id)) {
                    return (StickerItem) item;
                }
            }
        }
        return null;
    }

    /**
     * Null if the download never started or has succeeded, -1 after a failure, otherwise 0 up to
     * the last reported progress.
     */
    public final Integer getDownloadState(String id) {
        return downloadStates.get(id);
    }

    /**
     * Refuses to start while any state other than -1 is recorded for the name. Starting unlocks
     * the item first and, for ad-unlock items, stamps the unlock time, so the relock timer counts
     * a day from now.
     */
    public final void startItemDownload(StoreItem item) {
        String name = item.name;
        if (downloadStates.containsKey(name) && downloadStates.get(name).intValue() != -1) {
            LogUtils.e("CloudStoreManager", name + " is downloading, return");
        } else {
            StoreResourceUtils.setLocked(CollageMakerApplication.getAppContext(), name, false);
            if (item.isAdUnlockType()) {
                Context context = CollageMakerApplication.getAppContext();
                long currentTimeMillis = System.currentTimeMillis();
                StoreResourceUtils.getPreferences(context).edit().putLong(name + "Time", currentTimeMillis)
                        .apply();
            }
            // Non-sticker items pick a target folder by type. Filters and light effects hand off
            // to their own multi-file downloads, and a type with no folder fails at once.
            if (!(item instanceof StickerItem)) {
                boolean isSingleFile;
                String path;
                if (item instanceof ZipPackItem) {
                    path = MaterialPaths.getFramePath(CollageMakerApplication.getAppContext(), name);
                    isSingleFile = false;
                } else if (item instanceof FileItem) {
                    path = MaterialPaths.getFontPath(CollageMakerApplication.getAppContext(), name);
                    isSingleFile = true;
                } else {
                    if (item instanceof FilterPack) {
                        downloadFilter((FilterPack) item);
                        return;
                    }
                    if (item instanceof LightFxPack) {
                        downloadLightFx((LightFxPack) item);
                        return;
                    }
                    if (item instanceof DatedPackItem) {
                        path = MaterialPaths.getBackgroundPath(CollageMakerApplication.getAppContext(), name);
                        isSingleFile = false;
                    } else {
                        isSingleFile = false;
                        path = null;
                    }
                }
                // A pack already complete on disk reports success without downloading, which still
                // updates the available lists through downloadCallback.
                if (isItemDownloaded(item)) {
                    downloadCallback.onDownloadSuccess(name);
                } else if (path == null) {
                    downloadCallback.onDownloadFailed(name);
                } else {
                    List<DownloadItem> items = new ArrayList<>();
                    // Example: a zip pack with folder P is saved as P/.zip with its icon as
                    // P/.icon.png; a FileItem is saved as P plus a slash plus its file name.
                    String targetPath = path + (isSingleFile ? "/" + ((FileItem) item).getFileName() : "/.zip");
                    if (!isSingleFile) {
                        String iconUrl = item.iconUrl;
                        if (item instanceof StickerItem && item.startVersion < 56 && iconUrl != null) {
                            int lastIndexOf = iconUrl.lastIndexOf(".");
                            if (lastIndexOf != -1) {
                                iconUrl = String.format(Locale.ENGLISH, "%s@3x%s", iconUrl.substring(0, lastIndexOf),
                                        iconUrl.substring(lastIndexOf));
                            }
                        }
                        // Zip packs also fetch their icon to .icon.png, one of the files
                        // isItemDownloaded requires next to .zip and info.json.
                        items.add(new DownloadItem(iconUrl, path + "/.icon.png", null, false));
                    }
                    // Packages are zips that get unpacked; single files are stored as they are
                    items.add(new DownloadItem(item.downloadUrl, targetPath, null, !isSingleFile));
                    downloadItems(name, items);
                }
            } else {
                // A sticker pack is its one image, stored where the editor's sticker strip reads it
                downloadItems(name, Collections.singletonList(
                        new DownloadItem(item.iconUrl, ResourceUtils.getPngPath(name), null, false)));
            }
        }
    }

    /**
     * Queues only the missing images, name1.png through name plus count .png, each with id name
     * plus index, under the pack's name. Example: name f, count 3, f2.png present: f1 and f3 are
     * queued. If all exist, the empty list reports success at once.
     */
    private void downloadFilter(FilterPack filter) {
        String name = filter.name;
        String path = MaterialPaths.getFilterPath(CollageMakerApplication.getAppContext(), name);
        String downloadUrl = filter.downloadUrl;
        List<DownloadItem> items = new ArrayList<>();
        for (int i = 1; i <= filter.count; i++) {
            File file = new File(path, name + i + ".png");
            if (!file.exists()) {
                items.add(new DownloadItem(downloadUrl + i + ".png", file.getAbsolutePath(), name + i, false));
            }
        }
        downloadItems(name, items);
    }

    /**
     * Fetches one image. The id is name plus index, so f with 2 gives f2 and file f2.png. An
     * existing file reports success at once; otherwise the file downloads under a null pack name,
     * so only the f2 events reach listeners.
     */
    public final void downloadFilterImage(StoreItem item, int index) {
        if (item != null && item.name != null && item.downloadUrl != null) {
            String id = item.name + index;
            if (downloadStates.containsKey(id) && downloadStates.get(id).intValue() != -1) {
                LogUtils.e("CloudStoreManager", id + " is downloading, return");
            } else {
                String path = MaterialPaths.getFilterPath(CollageMakerApplication.getAppContext(), item.name);
                String url = item.downloadUrl + index + ".png";
                File file = new File(path, id + ".png");
                if (file.exists()) {
                    downloadCallback.onDownloadSuccess(id);
                } else {
                    List<DownloadItem> items = new ArrayList<>();
                    items.add(new DownloadItem(url, file.getAbsolutePath(), id, false));
                    downloadItems(null, items);
                }
            }
        } else {
            EventLogger.logEvent(CollageMakerApplication.getAppContext(), "Store_Download",
                    "DownloadFailed/filterBean is not vaild");
        }
    }

    /**
     * Same as downloadFilter for light effects, with .jpg images named name plus index.
     */
    private void downloadLightFx(LightFxPack lightFx) {
        String name = lightFx.name;
        String path = MaterialPaths.getLightFxPath(CollageMakerApplication.getAppContext(), name);
        String downloadUrl = lightFx.downloadUrl;
        List<DownloadItem> items = new ArrayList<>();
        for (int i = 1; i <= lightFx.count; i++) {
            File file = new File(path, name + i + ".jpg");
            if (!file.exists()) {
                items.add(new DownloadItem(downloadUrl + i + ".jpg", file.getAbsolutePath(), name + i, false));
            }
        }
        downloadItems(name, items);
    }

    /**
     * Same as downloadFilterImage for light effects: id name plus index, with a .jpg file and URL.
     */
    public final void downloadLightFxImage(StoreItem item, int index) {
        if (item != null && item.name != null && item.downloadUrl != null) {
            String id = item.name + index;
            if (downloadStates.containsKey(id) && downloadStates.get(id).intValue() != -1) {
                LogUtils.e("CloudStoreManager", id + " is downloading, return");
            } else {
                String path = MaterialPaths.getLightFxPath(CollageMakerApplication.getAppContext(), item.name);
                String url = item.downloadUrl + index + ".jpg";
                File file = new File(path, id + ".jpg");
                if (file.exists()) {
                    downloadCallback.onDownloadSuccess(id);
                } else {
                    List<DownloadItem> items = new ArrayList<>();
                    items.add(new DownloadItem(url, file.getAbsolutePath(), id, false));
                    downloadItems(null, items);
                }
            }
        } else {
            EventLogger.logEvent(CollageMakerApplication.getAppContext(), "Store_Download",
                    "DownloadFailed/lightFxBean is not vaild");
        }
    }

    // Downloads the items one after another and reports them as one package named name
    private void downloadItems(String name, List<DownloadItem> items) {
        // An empty list counts as an immediate success for the package, so callers need not check
        // for it first.
        if (items.isEmpty()) {
            downloadCallback.onDownloadSuccess(name);
        } else {
            int count = items.size();
            // Only the first item's folder is created here; later folders are created as the chain
            // reaches each item.
            File parentFile = new File(items.get(0).path).getParentFile();
            if (!parentFile.exists() && !parentFile.mkdirs()) {
                LogUtils.e("CloudStoreManager", "mkdirs failed");
                downloadCallback.onDownloadFailed(name);
            } else {
                // The package start is sent before the first item's start, so downloadStates holds
                // the package entry before any progress arrives.
                downloadCallback.onDownloadStart(name);
                downloadCallback.onDownloadStart(items.get(0).id);
                // Only the first task goes to downloadExecutor. Each later task runs synchronously
                // inside onSuccess on the same thread, reusing this callback, so files download
                // strictly one after another.
                ThreadPools.downloadExecutor.execute(new DownloadTask(items.get(0).url,
                        items.get(0).path, new DownloadTask.Callback() {
                    // index points at the item now downloading and advances only after that item
                    // succeeds; progressStep is each item's share of 100, in whole percent.
                    int index;
                    int progressStep = 100 / count;

                    @Override
                    public final void onSuccess(Object result) {
                        File file;
                        // Zip items are unpacked into the folder that holds the zip. An unpack
                        // failure fails both the item and the package and ends the chain.
                        if (items.get(index).unzip && !ZipUtils.unzip(file = new File(items.get(index).path), file.getParentFile())) {
                            downloadCallback.onDownloadFailed(items.get(index).id);
                            downloadCallback.onDownloadFailed(name);
                            return;
                        } else {
                            downloadCallback.onDownloadSuccess(items.get(index).id);
                        }
                        index++;
                        if (index < items.size()) {
                            File nextParentFile = new File(items.get(index).path).getParentFile();
                            if (!nextParentFile.exists() && !nextParentFile.mkdirs()) {
                                LogUtils.e("CloudStoreManager", "mkdirs failed2");
                                downloadCallback.onDownloadFailed(items.get(index).id);
                            } else {
                                downloadCallback.onDownloadStart(items.get(index).id);
                                new DownloadTask(items.get(index).url, items.get(index).path, this)
                                        .run();
                            }
                        } else {
                            downloadCallback.onDownloadSuccess(name);
                            if (name != null) {
                                EventLogger.logEvent(CollageMakerApplication.getAppContext(),
                                        "Download_Success", name);
                                EventLogger.logEvent(CollageMakerApplication.getAppContext(),
                                        Analytics.Event.download);
                            }
                        }
                    }

                    @Override
                    public final void onProgress(int progress) {
                        // Overall percent: 3 items give progressStep 33, and the second item at 50
                        // percent reports 1 * 33 + 50 / 3 = 49. With more than 100 items
                        // progressStep is 0, so only progress / count is reported.
                        downloadCallback.onDownloadProgress(name, index * progressStep + progress / count);
                    }

                    @Override
                    public final void onFailure(Exception e) {
                        LogUtils.e("CloudStoreManager",
                                new StringBuilder("downloadFailed e = ").append(e != null ? e.getMessage() : null)
                                .toString());
                        EventLogger.logEvent(CollageMakerApplication.getAppContext(),
                                "Error_Store_Package", e != null ? e.getMessage() : "no info");
                        if (name != null) {
                            EventLogger.logEvent(CollageMakerApplication.getAppContext(),
                                    "Download_Failed", name);
                        }
                        // A failed file fails the package too and ends the chain; nothing here
                        // retries it.
                        downloadCallback.onDownloadFailed(items.get(index).id);
                        downloadCallback.onDownloadFailed(name);
                    }
                }));
            }
        }
    }

    /**
     * True only for a non-empty name whose png exists in the sticker folder.
     */
    public static boolean isStickerIconExists(String name) {
        return TextUtils.isEmpty(name) ? false
                : FileCheckUtils.exists(MaterialPaths.getStickerPath(CollageMakerApplication.getAppContext())
                + "/" + name + ".png");
    }

    /**
     * Checks completeness by type: stickers need their png, zip and dated packs need a checked
     * folder, font files need their file, and filters and light effects need every numbered image.
     * Any other type returns false.
     */
    public static boolean isItemDownloaded(StoreItem item) {
        boolean downloaded = false;
        if (item != null && item.name != null) {
            String name = item.name;
            // These packages are built in
            if (!name.equalsIgnoreCase("absforfemale") && !name.equalsIgnoreCase("tattoogeneral")) {
                String path;
                if (item instanceof StickerItem) {
                    return isStickerIconExists(name);
                } else if (item instanceof ZipPackItem) {
                    path = MaterialPaths.getFramePath(CollageMakerApplication.getAppContext(), name);
                } else {
                    // A FileItem counts only when its folder exists, is not empty and holds the
                    // item's file name.
                    if (item instanceof FileItem) {
                        FileItem fileItem = (FileItem) item;
                        String dirPath = MaterialPaths.getFontPath(CollageMakerApplication.getAppContext(), fileItem.name);
                        if (dirPath != null) {
                            File dir = new File(dirPath);
                            if (dir.exists() && dir.isDirectory()) {
                                String[] files = dir.list();
                                if (files != null && files.length > 0) {
                                    downloaded = new File(dir, fileItem.getFileName()).exists();
                                }
                                return downloaded;
                            }
                        }
                        return downloaded;
                    }
                    if (item instanceof FilterPack) {
                        return isFilterDownloaded(item);
                    }
                    if (item instanceof LightFxPack) {
                        return isLightFxDownloaded(item);
                    }
                    if (item instanceof DatedPackItem) {
                        path = MaterialPaths.getBackgroundPath(CollageMakerApplication.getAppContext(), name);
                    } else {
                        path = null;
                    }
                }
                if (path != null) {
                    File dir = new File(path);
                    if (dir.exists() && dir.isDirectory()) {
                        String[] files = dir.list();
                        // More than one folder entry is needed before the three fixed files are
                        // checked.
                        if (files != null && files.length > 1) {
                            File infoFile = new File(dir, "info.json");
                            File iconFile = new File(dir, ".icon.png");
                            File zipFile = new File(dir, ".zip");
                            if (infoFile.exists() && iconFile.exists() && zipFile.exists()) {
                                // info.json is read as an object's tattooItemsURL array or, if it
                                // does not parse as an object, as a bare array. An object without
                                // that key gives null, and so false.
                                String info = TextFileUtils.readFile(infoFile, "utf-8");
                                if (info != null) {
                                    JSONArray array;
                                    try {
                                        array = new JSONObject(info).optJSONArray("tattooItemsURL");
                                    } catch (JSONException e) {
                                        try {
                                            array = new JSONArray(info);
                                        } catch (JSONException e2) {
                                            e2.printStackTrace();
                                            array = null;
                                        }
                                    }
                                    if (array == null) {
                                        return downloaded;
                                    }
                                    // Every file listed in info.json must be present, else unzip again
                                    boolean allFound = false;
                                    // Each expected name is looked up in the folder listing, and
                                    // the first name not found ends the search. Example: info
                                    // lists a.png and b.png but the folder lacks b.png, so the zip
                                    // is unpacked again and its result is returned.
                                    for (int i = 0; i < array.length(); i++) {
                                        String expected = array.optString(i);
                                        for (String fileName : files) {
                                            if (fileName.equals(expected)) {
                                                allFound = true;
                                                break;
                                            }
                                            allFound = false;
                                        }
                                        if (!allFound) {
                                            break;
                                        }
                                    }
                                    if (!allFound) {
                                        LogUtils.e("CloudStoreManager",
                                                "\u6821\u9a8c\u6587\u4ef6\u5931\u8d25\uff0c\u91cd\u65b0\u89e3\u538b");
                                        return ZipUtils.unzip(zipFile, zipFile.getParentFile());
                                    }
                                }
                                // Reached when every listed name was found or when info.json could
                                // not be read as text; either way the pack counts as downloaded.
                                downloaded = true;
                            }
                        }
                    }
                }
            } else {
                downloaded = true;
            }
        }
        return downloaded;
    }

    /**
     * Every image from name1.png to name plus count .png must exist; a count of 0 or less passes
     * at once.
     */
    private static boolean isFilterDownloaded(StoreItem item) {
        boolean downloaded = true;
        for (int i = 1; i <= item.count; i++) {
            if (!isFilterFileExists(item.name, item.name + i + ".png")) {
                downloaded = false;
                break;
            }
        }
        return downloaded;
    }

    /**
     * False for an empty name, an empty file name or a null folder path.
     */
    private static boolean isFilterFileExists(String name, String fileName) {
        boolean exists = false;
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(fileName)) {
            String path = MaterialPaths.getFilterPath(CollageMakerApplication.getAppContext(), name);
            if (path != null) {
                exists = new File(path, fileName).exists();
            }
        }
        return exists;
    }

    private static boolean isLightFxDownloaded(StoreItem item) {
        boolean downloaded = true;
        for (int i = 1; i <= item.count; i++) {
            if (!isLightFxFileExists(item.name, item.name + i + ".jpg")) {
                downloaded = false;
                break;
            }
        }
        return downloaded;
    }

    private static boolean isLightFxFileExists(String name, String fileName) {
        boolean exists = false;
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(fileName)) {
            String path = MaterialPaths.getLightFxPath(CollageMakerApplication.getAppContext(), name);
            if (path != null) {
                exists = new File(path, fileName).exists();
            }
        }
        return exists;
    }

    /**
     * Refetches the sticker catalog; without network it only posts 240. A missing sticker.json
     * resets the stored version to 0, so the next config comparison treats any server version
     * above 0 as newer.
     */
    private void updateServerStoreSticker() {
        LogUtils.e("CloudStoreManager", "updateServerStoreSticker");
        if (!NetworkUtils.isNetworkAvailable(CollageMakerApplication.getAppContext())) {
            handler.sendEmptyMessage(240);
        } else {
            if (!getStickerFile().exists()) {
                AppPreferences.setStickerVersion(CollageMakerApplication.getAppContext(), 0);
            }
            // A fetch already in flight makes this call a no-op; either callback clears the flag.
            if (!isUpdatingSticker.get()) {
                isUpdatingSticker.set(true);
                String absolutePath = CollageMakerApplication.getAppContext().getFileStreamPath("sticker.json.tmp")
                        .getAbsolutePath();
                ThreadPools.downloadExecutor.execute(new DownloadTask(storeUrl("http://config.example/glitchcam/stickers/android_sticker_packs.json"),
                        absolutePath, new DownloadTask.Callback() {
                    @Override
                    public final void onSuccess(Object result) {
                        // The download lands in sticker.json.tmp and is renamed over sticker.json,
                        // then reparsed on the download thread, which posts its results to the
                        // handler.
                        String path = (String) result;
                        if (path != null) {
                            try {
                                new File(path).renameTo(getStickerFile());
                                AppPreferences.setStickerUpdateTime(CollageMakerApplication.getAppContext(), System.currentTimeMillis());
                                loadLocalStickers();
                            } catch (Exception e) {
                                ErrorReporter.report(e);
                                e.printStackTrace();
                            }
                        }
                        isUpdatingSticker.set(false);
                    }

                    @Override
                    public final void onProgress(int progress) {}

                    @Override
                    public final void onFailure(Exception e) {
                        // A failure leaves the cached file as it was and tells listeners the
                        // stickers did not load.
                        isUpdatingSticker.set(false);
                        handler.sendEmptyMessage(19);
                    }
                }));
            }
        }
    }

    /**
     * Same flow for filter.json. A failure is also logged through EventLogger and posts 35.
     */
    private void updateServerStoreFilter() {
        LogUtils.e("CloudStoreManager", "updateServerStoreFilter");
        if (!NetworkUtils.isNetworkAvailable(CollageMakerApplication.getAppContext())) {
            handler.sendEmptyMessage(240);
        } else {
            if (!getFilterFile().exists()) {
                AppPreferences.setFilterVersion(CollageMakerApplication.getAppContext(), 0);
            }
            if (!isUpdatingFilter.get()) {
                isUpdatingFilter.set(true);
                String absolutePath = CollageMakerApplication.getAppContext().getFileStreamPath("filter.json.tmp").getAbsolutePath();
                ThreadPools.downloadExecutor.execute(new DownloadTask(storeUrl("http://config.example/glitchcam/filter/android_filter_packs.json"),
                        absolutePath, new DownloadTask.Callback() {
                    @Override
                    public final void onSuccess(Object result) {
                        String path = (String) result;
                        if (path != null) {
                            try {
                                new File(path).renameTo(getFilterFile());
                                AppPreferences.setFilterUpdateTime(CollageMakerApplication.getAppContext(), System.currentTimeMillis());
                                loadLocalFilters();
                            } catch (Exception e) {
                                ErrorReporter.report(e);
                                e.printStackTrace();
                            }
                        }
                        isUpdatingFilter.set(false);
                    }

                    @Override
                    public final void onProgress(int progress) {}

                    @Override
                    public final void onFailure(Exception e) {
                        EventLogger.logEvent(CollageMakerApplication.getAppContext(), "Error_Store_Config",
                                new StringBuilder("Filter/").append(e == null ? "null" : e.getMessage()).toString());
                        isUpdatingFilter.set(false);
                        handler.sendEmptyMessage(35);
                    }
                }));
            }
        }
    }

    /**
     * Same flow for light_fx.json. A failure is logged through EventLogger and posts 51.
     */
    private void updateServerStoreLightFx() {
        LogUtils.e("CloudStoreManager", "updateServerStoreLightFx");
        if (!NetworkUtils.isNetworkAvailable(CollageMakerApplication.getAppContext())) {
            handler.sendEmptyMessage(240);
        } else {
            if (!getLightFxFile().exists()) {
                AppPreferences.setLightFxVersion(CollageMakerApplication.getAppContext(), 0);
            }
            if (!isUpdatingLightFx.get()) {
                isUpdatingLightFx.set(true);
                String absolutePath = CollageMakerApplication.getAppContext().getFileStreamPath("light_fx.json.tmp")
                        .getAbsolutePath();
                ThreadPools.downloadExecutor.execute(new DownloadTask(storeUrl("http://config.example/glitchcam/lightfx/android_lightfx_packs.json"),
                        absolutePath, new DownloadTask.Callback() {
                    @Override
                    public final void onSuccess(Object result) {
                        String path = (String) result;
                        if (path != null) {
                            try {
                                new File(path).renameTo(getLightFxFile());
                                loadLocalLightFx();
                            } catch (Exception e) {
                                ErrorReporter.report(e);
                                e.printStackTrace();
                            }
                        }
                        isUpdatingLightFx.set(false);
                    }

                    @Override
                    public final void onProgress(int progress) {}

                    @Override
                    public final void onFailure(Exception e) {
                        EventLogger.logEvent(CollageMakerApplication.getAppContext(), "Error_Store_Config",
                                new StringBuilder("LightFx/").append(e == null ? "null" : e.getMessage()).toString());
                        isUpdatingLightFx.set(false);
                        handler.sendEmptyMessage(51);
                    }
                }));
            }
        }
    }

    /**
     * Synchronized on the instance, so no two of the three loaders parse at the same time. A
     * missing file posts nothing; an exception while parsing is reported and also posts nothing.
     */
    private synchronized void loadLocalStickers() {
        try {
            File file = getStickerFile();
            String json;
            if (file.exists()) {
                json = TextFileUtils.readFile(file, "utf-8");
            } else {
                json = null;
            }
            if (json != null) {
                int currentVersion = versionCode;
                StickerConfig config;
                if (json == null) {
                    config = null;
                } else {
                    config = new StickerConfig();
                    JSONObject object = new JSONObject(json);
                    // version and items are required: getInt and getJSONArray throw when they are
                    // absent, which abandons the whole load.
                    config.version = object.getInt("version");
                    JSONArray jsonArray = object.getJSONArray("items");
                    int length = jsonArray.length();
                    config.items = new ArrayList<>(length);
                    for (int i = 0; i < length; i++) {
                        JSONObject itemJson = jsonArray.optJSONObject(i);
                        if (itemJson != null) {
                            StickerItem sticker;
                            if (itemJson == null) {
                                sticker = null;
                            } else {
                                sticker = new StickerItem();
                                sticker.json = itemJson.toString();
                                sticker.activeType = itemJson.optInt("activeType");
                                sticker.stickerType = itemJson.optInt("stickerType");
                                sticker.needMultiply = itemJson.optBoolean("needMultiply", false);
                                sticker.startVersion = itemJson.optInt("startVersion");
                                sticker.order = itemJson.optInt("order");
                                sticker.showInTab = itemJson.optBoolean("showInTab");
                                sticker.orderInTab = itemJson.optInt("orderInTab");
                                sticker.defaultScale = (float) itemJson.optDouble("defaultScale");
                                sticker.iconUrl = storeUrl(itemJson.optString("iconURL"));
                                sticker.previewUrl = sticker.iconUrl;
                                // The name is the lowercased packageID after its last dot:
                                // A.B.Heart becomes a.b.heart with name heart. Without a dot, the
                                // whole id is the name.
                                sticker.packageId = itemJson.optString("packageID");
                                if (sticker.packageId != null) {
                                    sticker.packageId = sticker.packageId.toLowerCase(Locale.ENGLISH);
                                    int lastIndexOf = sticker.packageId.lastIndexOf(".");
                                    String shortName;
                                    if (lastIndexOf >= 0) {
                                        String packageId = sticker.packageId;
                                        lastIndexOf++;
                                        shortName = packageId.substring(lastIndexOf);
                                    } else {
                                        shortName = sticker.packageId;
                                    }
                                    sticker.name = shortName;
                                }
                                // activeType 0 and -1 packs are unlocked in preferences while
                                // parsing, even if their startVersion later drops them.
                                if (sticker.activeType == 0 || sticker.activeType == -1) {
                                    StoreResourceUtils.setLocked(CollageMakerApplication.getAppContext(), sticker.name,
                                            false);
                                }
                                // A savedDownloadTime of 0 means no time was recorded, which keeps
                                // the pack out of the downloaded list below.
                                sticker.savedDownloadTime = StoreResourceUtils.getDownloadTime(CollageMakerApplication.getAppContext(), sticker.name);
                            }
                            // Example: versionCode 60 keeps a pack with startVersion 56 and drops
                            // one with startVersion 70.
                            if (currentVersion >= sticker.startVersion) {
                                config.items.add(sticker);
                            }
                        }
                    }
                }
                if (config != null) {
                    if (file.exists()) {
                        AppPreferences.setStickerVersion(CollageMakerApplication.getAppContext(), config.version);
                    }
                    if (config.items != null) {
                        List<StickerItem> downloaded = new ArrayList<>();
                        boolean removeAds = StoreResourceUtils.isRemoveAdsPurchased(CollageMakerApplication.getAppContext());
                        SharedPreferences.Editor editor = StoreResourceUtils.getPreferences(CollageMakerApplication.getAppContext())
                                .edit();
                        for (StickerItem sticker : config.items) {
                            // A remove-ads purchase unlocks every ad-unlock sticker and clears its
                            // stored time.
                            if (removeAds && sticker.isAdUnlockType()) {
                                editor.putBoolean(sticker.name, false);
                                editor.putLong(sticker.name + "Time", 0L);
                            }
                            // A sticker counts as downloaded when its png exists, it is usable
                            // (ads disabled or not locked) and a download time was saved.
                            if (isStickerIconExists(sticker.name) && (!StoreResourceUtils.isAdEnabled(CollageMakerApplication.getAppContext())
                                    || !StoreResourceUtils.isLocked(CollageMakerApplication.getAppContext(), sticker.name))
                                    && sticker.savedDownloadTime > 0L) {
                                downloaded.add(sticker);
                            }
                        }
                        // commit blocks until written, so preferences are saved before the handler
                        // messages go out.
                        editor.commit();
                        // Oldest download first: times 100 and 200 return -1, keeping 100 ahead.
                        Collections.sort(downloaded, new Comparator<StickerItem>() {
                            @Override
                            public final int compare(StickerItem first, StickerItem second) {
                                return first.savedDownloadTime > second.savedDownloadTime ? 1
                                        : first.savedDownloadTime == second.savedDownloadTime ? 0 : -1;
                            }
                        });
                        handler.obtainMessage(18, downloaded).sendToTarget();
                    }
                    handler.obtainMessage(17, config).sendToTarget();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.report(e);
        }
    }

    /**
     * Parses filter.json and rebuilds filterItems and availableFilters on the calling thread, then
     * posts 33. The filter version is stored as soon as the outer object parses, before the items
     * are read.
     */
    private synchronized void loadLocalFilters() {
        try {
            File file = getFilterFile();
            String json = null;
            if (file.exists()) {
                json = TextFileUtils.readFile(file, "utf-8");
            }
            if (json != null) {
                JSONObject object = new JSONObject(json);
                AppPreferences.setFilterVersion(CollageMakerApplication.getAppContext(), object.optInt("version"));
                JSONArray jsonArray = object.getJSONArray("items");
                int length = jsonArray.length();
                filterItems.clear();
                availableFilters.clear();
                boolean removeAds = StoreResourceUtils.isRemoveAdsPurchased(CollageMakerApplication.getAppContext());
                SharedPreferences.Editor editor = StoreResourceUtils.getPreferences(CollageMakerApplication.getAppContext())
                        .edit();
                for (int i = 0; i < length; i++) {
                    JSONObject itemJson = jsonArray.optJSONObject(i);
                    if (itemJson != null) {
                        FilterPack filter = FilterPack.fromJson(itemJson);
                        // activeType 0 and -1 filters are unlocked at once, before the version
                        // check.
                        if (filter.activeType == 0 || filter.activeType == -1) {
                            StoreResourceUtils.setLocked(CollageMakerApplication.getAppContext(), filter.name, false);
                        }
                        if (versionCode >= filter.startVersion) {
                            // unlockedByRemoveAds is tested directly because the editor's writes
                            // are committed only after the loop, so isLocked would still read the
                            // old flag.
                            boolean unlockedByRemoveAds = removeAds && filter.isAdUnlockType();
                            if (unlockedByRemoveAds) {
                                editor.putBoolean(filter.name, false);
                                editor.putLong(filter.name + "Time", 0L);
                            }
                            filterItems.add(filter);
                            if (filter.showInTab || unlockedByRemoveAds
                                    || !StoreResourceUtils.isLocked(CollageMakerApplication.getAppContext(), filter.name)) {
                                availableFilters.add(filter);
                            }
                        }
                    }
                }
                editor.commit();
                // The full list is sorted by order and the available list by orderInTab, both
                // lowest first.
                Collections.sort(filterItems, new Comparator<StoreItem>() {
                    @Override
                    public final int compare(StoreItem first, StoreItem second) {
                        return first.order > second.order ? 1 : first.order == second.order ? 0 : -1;
                    }
                });
                Collections.sort(availableFilters, new Comparator<StoreItem>() {
                    @Override
                    public final int compare(StoreItem first, StoreItem second) {
                        return first.orderInTab > second.orderInTab ? 1 : first.orderInTab == second.orderInTab ? 0 : -1;
                    }
                });
                handler.obtainMessage(33).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.report(e);
        }
    }

    /**
     * Same flow as loadLocalFilters for light effects, posting 49. activeType does not change lock
     * flags here, and availability depends only on showInTab or the stored lock flag.
     */
    private synchronized void loadLocalLightFx() {
        try {
            File file = getLightFxFile();
            String json = null;
            if (file.exists()) {
                json = TextFileUtils.readFile(file, "utf-8");
            }
            if (json != null) {
                JSONObject object = new JSONObject(json);
                AppPreferences.setLightFxVersion(CollageMakerApplication.getAppContext(), object.optInt("version"));
                JSONArray jsonArray = object.getJSONArray("items");
                int length = jsonArray.length();
                lightFxItems.clear();
                availableLightFx.clear();
                boolean removeAds = StoreResourceUtils.isRemoveAdsPurchased(CollageMakerApplication.getAppContext());
                SharedPreferences.Editor editor = StoreResourceUtils.getPreferences(CollageMakerApplication.getAppContext())
                        .edit();
                for (int i = 0; i < length; i++) {
                    JSONObject itemJson = jsonArray.optJSONObject(i);
                    if (itemJson != null) {
                        LightFxPack lightFx = LightFxPack.fromJson(itemJson);
                        if (versionCode >= lightFx.startVersion) {
                            if (removeAds && lightFx.isAdUnlockType()) {
                                editor.putBoolean(lightFx.name, false);
                                editor.putLong(lightFx.name + "Time", 0L);
                            }
                            lightFxItems.add(lightFx);
                            if (lightFx.showInTab || !StoreResourceUtils.isLocked(CollageMakerApplication.getAppContext(), lightFx.name)) {
                                availableLightFx.add(lightFx);
                            }
                        }
                    }
                }
                editor.commit();
                Collections.sort(lightFxItems, new Comparator<StoreItem>() {
                    @Override
                    public final int compare(StoreItem first, StoreItem second) {
                        return first.order > second.order ? 1 : first.order == second.order ? 0 : -1;
                    }
                });
                Collections.sort(availableLightFx, new Comparator<StoreItem>() {
                    @Override
                    public final int compare(StoreItem first, StoreItem second) {
                        return first.orderInTab > second.orderInTab ? 1 : first.orderInTab == second.orderInTab ? 0 : -1;
                    }
                });
                handler.obtainMessage(49).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.report(e);
        }
    }

    /**
     * Replays the cached update config through message 209, so version checks run even before or
     * without a fresh download. A missing file does nothing.
     */
    private void loadUpdateConfig() {
        try {
            File file = getUpdateConfigFile();
            if (file.exists()) {
                String json = TextFileUtils.readFile(file, "utf-8");
                JSONObject object = new JSONObject(json);
                handler.obtainMessage(209, object).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.report(e);
        }
    }

    // Fetches the update config at most every 12 hours
    private void downloadUpdateConfig() {
        // Also fetches whenever no cached config exists. Without network it only posts 240.
        if (!NetworkUtils.isNetworkAvailable(CollageMakerApplication.getAppContext())) {
            handler.sendEmptyMessage(240);
        } else if (!isUpdatingConfig.get() && (!getUpdateConfigFile().exists() || System.currentTimeMillis()
                - AppPreferences.getUpdateConfigTime(CollageMakerApplication.getAppContext()) >= 43200000L)) {
            LogUtils.e("CloudStoreManager", "downloadUpdateConfig");
            isUpdatingConfig.set(true);
            String absolutePath = CollageMakerApplication.getAppContext().getFileStreamPath("update_config.json.tmp")
                    .getAbsolutePath();
            ThreadPools.downloadExecutor.execute(new DownloadTask(storeUrl("http://config.example/glitchcam/update_config.json"),
                    absolutePath, new DownloadTask.Callback() {
                @Override
                public final void onSuccess(Object result) {
                    String path = (String) result;
                    if (path != null) {
                        try {
                            File file = new File(path);
                            // The content is parsed before the rename, so malformed JSON throws,
                            // the previous cached config stays, and the fetch time is not updated.
                            String content = TextFileUtils.readFile(file, "utf-8");
                            LogUtils.e("CloudStoreManager", "config = " + content);
                            JSONObject object = new JSONObject(content);
                            file.renameTo(getUpdateConfigFile());
                            AppPreferences.setUpdateConfigTime(CollageMakerApplication.getAppContext(), System.currentTimeMillis());
                            handler.obtainMessage(209, object).sendToTarget();
                        } catch (Exception e) {
                            ErrorReporter.report(e);
                            e.printStackTrace();
                        }
                    }
                    isUpdatingConfig.set(false);
                }

                @Override
                public final void onProgress(int progress) {}

                @Override
                public final void onFailure(Exception e) {
                    // A failure only clears the flag and tells no listener. Because the fetch time
                    // was not updated, the next loadStoreData tries again.
                    isUpdatingConfig.set(false);
                }
            }));
        }
    }
}
