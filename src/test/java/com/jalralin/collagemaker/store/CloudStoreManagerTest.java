/*
 * Tests CloudStoreManager and the lock rules in StoreResourceUtils against a test BillingClient
 * and a local store server from EditorTestSupport.serveStore, which the code reaches through the
 * store.host system property. The tests cover purchases and their restore, loading the pack lists,
 * downloads into the material folders, locks that purchases and ad unlocks lift, two loads at
 * once, the StoreActivity filter tab, and a broken zip download. Background work is awaited with
 * waitFor, which advances the Robolectric main looper and also sleeps in real time, so that both
 * posted callbacks and worker threads make progress. Each test starts from a new store; tearDown
 * clears test purchases, the host property and the server.
 */
package com.jalralin.collagemaker.store;

import static com.jalralin.collagemaker.EditorTestSupport.buyButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.jalralin.collagemaker.EditorTestSupport;
import com.jalralin.collagemaker.activity.CollageMakerApplication;
import com.jalralin.collagemaker.camera.ResourceUtils;
import com.jalralin.collagemaker.storage.MaterialPaths;
import com.jalralin.collagemaker.store.bean.FilterPack;
import com.jalralin.collagemaker.store.bean.LightFxPack;
import com.jalralin.collagemaker.store.bean.StickerItem;
import com.jalralin.collagemaker.store.bean.StoreItem;
import com.jalralin.collagemaker.store.bean.ZipPackItem;
import com.jalralin.collagemaker.store.utils.StoreResourceUtils;
import com.sun.net.httpserver.HttpServer;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CloudStoreManagerTest {
    /**
     * Store and billing ids are this prefix plus the pack name, for example PREFIX +
     * "filter_neon".
     */
    private static final String PREFIX = EditorTestSupport.SKU_PREFIX;
    /**
     * Set only by tests that start a server; tearDown stops it.
     */
    private HttpServer server;

    // Each test, and a store restarted in a test, begins with a new CloudStoreManager
    @Before
    public void newStore() {
        EditorTestSupport.newStore();
    }

    @After
    public void tearDown() {
        // Test purchases and store.host are global, so both are cleared to keep them from reaching
        // the next test.
        BillingClient.clearTestPurchases();
        System.clearProperty("store.host");
        if (server != null) {
            server.stop(0);
        }
    }

    // Runs the main looper until done holds, for at most the given number of 20 ms rounds
    private static void waitFor(int rounds, Callable<Boolean> done) throws Exception {
        // done is checked before every round, so the wait ends early once it holds. With () ->
        // false all rounds run, for example 50 rounds of about 20 ms each, or about one second,
        // which is used where the test expects nothing to happen.
        for (int i = 0; i < rounds && !done.call(); i++) {
            // idleFor moves the looper's clock so that delayed main-thread messages run; the real
            // sleep gives network and download threads time to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // A last idle runs whatever the final round posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static StoreItem find(String name) {
        StoreItem item = CloudStoreManager.getInstance().findItemById(name);
        // The name is in the message, so a missing pack shows which one.
        assertTrue(name + " listed", item != null);
        return item;
    }

    @Test
    public void unpaidByDefaultAndPurchasesUnlock() throws Exception {
        Context context = CollageMakerApplication.getAppContext();
        assertFalse(StoreResourceUtils.isPro(context));
        assertTrue(StoreResourceUtils.isUnlocked(context));
        assertTrue(StoreResourceUtils.isAdEnabled(context));
        // filter_noir is locked before any purchase or download has happened.
        assertTrue(StoreResourceUtils.isLocked(context, "filter_noir"));

        BillingClient.addTestPurchase(BillingClient.SkuType.SUBS, PREFIX + "glitchcampro");
        BillingClient.addTestPurchase(BillingClient.SkuType.INAPP, PREFIX + "removeads");
        // Restoring runs asynchronously, so the test polls until both the pro and the remove-ads
        // states appear.
        CloudStoreManager.getInstance().restorePurchases();
        waitFor(500, () -> StoreResourceUtils.isPro(context) && StoreResourceUtils.isRemoveAdsPurchased(context));

        assertTrue(StoreResourceUtils.isProUser(context));
        assertTrue(StoreResourceUtils.isSubscribedPro(context));
        // isUnlocked reads true before the purchases and false after them.
        assertFalse(StoreResourceUtils.isUnlocked(context));
        assertTrue(StoreResourceUtils.isAdRemoved(context));
        assertFalse(StoreResourceUtils.shouldShowAds(context));
    }

    @Test
    public void serverPacksListDownloadAndStayLockedUntilBought() throws Exception {
        Context context = CollageMakerApplication.getAppContext();
        CloudStoreManager manager = CloudStoreManager.getInstance();

        // The server unreachable: no list arrives and nothing is downloaded
        System.setProperty("store.host", "http://127.0.0.1:1");
        manager.loadStoreData();
        waitFor(50, () -> false);
        assertTrue(manager.getFilterItems().isEmpty());
        assertFalse(new File(MaterialPaths.getFilterPath(context, "filter_neon"), "filter_neon1.png").exists());

        server = EditorTestSupport.serveStore();
        manager.loadStoreData();
        // The served lists hold three packs of each kind; the wait ends only when all three lists
        // are complete.
        waitFor(500, () -> manager.getFilterItems().size() == 3 && manager.getLightFxItems().size() == 3
                && manager.getStickerItems().size() == 3);
        assertEquals(3, manager.getStickerItems().size());
        LightFxPack glow = (LightFxPack) find("lightfx_glow");
        assertEquals(2, glow.count);
        assertEquals("Glow", glow.tabTitle);
        FilterPack neon = (FilterPack) find("filter_neon");
        assertEquals("#00E5FF", neon.color);
        assertEquals(PREFIX + "filter_neon", neon.packageId);
        assertEquals("Neon", neon.langInfo.langMap.get("en").title);
        assertTrue(manager.getAvailableFilters().contains(neon));

        // A free pack downloads into the filter folder
        manager.startItemDownload(neon);
        File lookup = new File(MaterialPaths.getFilterPath(context, "filter_neon"), "filter_neon2.png");
        // A null download state follows a finished download, and -1 follows a failed one (see the
        // last test), so the test waits for the file and the cleared state together.
        waitFor(500, () -> lookup.exists() && manager.getDownloadState("filter_neon") == null);
        assertTrue(lookup.exists());
        assertFalse(StoreResourceUtils.isLocked(context, "filter_neon"));

        // A paid pack stays locked while billing is unpaid, and unlocks once bought
        manager.restorePurchases();
        // With no purchase registered, noir must still be locked after a full wait; the purchase
        // added next is the only thing that changes.
        waitFor(50, () -> false);
        assertTrue(StoreResourceUtils.isLocked(context, "filter_noir"));
        BillingClient.addTestPurchase(BillingClient.SkuType.INAPP, PREFIX + "filter_noir");
        manager.restorePurchases();
        waitFor(500, () -> !StoreResourceUtils.isLocked(context, "filter_noir"));
        assertFalse(StoreResourceUtils.isLocked(context, "filter_noir"));

        // A free sticker pack is its image, kept in the sticker folder and listed as downloaded
        // again when the app starts anew
        StickerItem star = (StickerItem) find("sticker_star");
        manager.startItemDownload(star);
        waitFor(500, () -> manager.getDownloadedStickers().contains(star) && manager.getDownloadState("sticker_star") == null);
        assertTrue(new File(ResourceUtils.getPngPath("sticker_star")).length() > 0);
        // A new store stands for a new app start; the downloaded sticker must be found again from
        // disk and the saved state.
        newStore();
        CloudStoreManager.getInstance().loadStoreData();
        waitFor(500, () -> CloudStoreManager.getInstance().getDownloadedStickers().size() == 1);
        assertEquals("sticker_star", CloudStoreManager.getInstance().getDownloadedStickers().get(0).name);
    }

    @Test
    public void twoLoadsAtOnceListEachSavedPackOnce() throws Exception {
        // The lists saved by an earlier start; the two store tabs each start a load
        Files.copy(Paths.get("stubs/store-server/filter/android_filter_packs.json"), CloudStoreManager.getFilterFile().toPath());
        Files.copy(Paths.get("stubs/store-server/lightfx/android_lightfx_packs.json"), CloudStoreManager.getLightFxFile().toPath());
        Files.copy(Paths.get("stubs/store-server/stickers/android_sticker_packs.json"), CloudStoreManager.getStickerFile().toPath());
        CloudStoreManager manager = CloudStoreManager.getInstance();
        manager.loadStoreData();
        // Two loads back to back, as the two store tabs start them; every list must then hold
        // three items with three distinct names, none doubled and none missing.
        manager.loadStoreData();
        waitFor(100, () -> false);
        for (List<StoreItem> items : Arrays.asList(manager.getFilterItems(), manager.getLightFxItems(), manager.getStickerItems())) {
            assertEquals(3, items.size());
            assertEquals(3, items.stream().map(item -> item.name).distinct().count());
        }
    }

    // Opens the store on its filter tab, once the tab lists the server's three packs
    private StoreActivity openFilterTab() throws Exception {
        server = EditorTestSupport.serveStore();
        StoreActivity activity = Robolectric.buildActivity(StoreActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.store_viewpager)).setCurrentItem(1);
        // Tab 1 is the filter tab; the wait ends once the tab shows buy buttons for Noir and Dusk.
        waitFor(500, () -> buyButton(activity, 1, "Noir") != null && buyButton(activity, 1, "Dusk") != null);
        return activity;
    }

    @Test
    public void storeShowsServerPacksUsesFreeOneAndKeepsPaidLocked() throws Exception {
        StoreActivity activity = openFilterTab();

        buyButton(activity, 1, "Noir").performClick();
        // After a click on the paid pack and a short wait, it must still be locked and none of its
        // files downloaded.
        waitFor(20, () -> false);
        assertTrue(StoreResourceUtils.isLocked(activity, "filter_noir"));
        assertFalse(new File(MaterialPaths.getFilterPath(activity, "filter_noir"), "filter_noir1.png").exists());

        buyButton(activity, 1, "Neon").performClick();
        String use = activity.getString(R.string.use);
        // Neon is free: the first click downloads it, and the label turns to "use" once the
        // download is done.
        waitFor(500, () -> use.contentEquals(buyButton(activity, 1, "Neon").getText()));
        // The click on "use" finishes the store with the pack's name and type in the result
        // extras.
        buyButton(activity, 1, "Neon").performClick();
        Intent result = shadowOf(activity).getResultIntent();
        assertTrue(activity.isFinishing());
        assertEquals("filter_neon", result.getStringExtra("STORE_AUTOSHOW_NAME"));
        assertEquals(2, result.getIntExtra("STORE_AUTOSHOW_TYPE", -1));
    }

    @Test
    public void adUnlockedPackLocksAgainAfterADay() throws Exception {
        StoreActivity activity = openFilterTab();
        assertTrue(StoreResourceUtils.isLocked(activity, "filter_dusk"));

        // No ad loads, so the unlock sheet's own no-ad path unlocks the pack
        buyButton(activity, 1, "Dusk").performClick();
        waitFor(5, () -> false);
        // tv_watch is in the unlock sheet the Dusk click opened; the short wait before it gives
        // the sheet time to appear.
        activity.findViewById(R.id.tv_watch).performClick();
        waitFor(500, () -> !StoreResourceUtils.isLocked(activity, "filter_dusk"));
        assertFalse(StoreResourceUtils.isLocked(activity, "filter_dusk"));

        // Unlocked 25 h ago: the store's check, run when a fresh store loads, locks it again
        StoreResourceUtils.getPreferences(activity).edit()
                .putLong("filter_duskTime", System.currentTimeMillis() - 25 * 3600 * 1000L).commit();
        newStore();
        CloudStoreManager.getInstance().loadStoreData();
        waitFor(500, () -> StoreResourceUtils.isLocked(activity, "filter_dusk"));
        assertTrue(StoreResourceUtils.isLocked(activity, "filter_dusk"));
    }

    @Test
    public void aPackWhoseZipDoesNotUnpackIsReportedAsFailed() throws Exception {
        server = EditorTestSupport.serveStore();
        CloudStoreManager manager = CloudStoreManager.getInstance();
        // The pack is built in the test and not taken from the server list, so only its name and
        // urls matter.
        ZipPackItem pack = new ZipPackItem();
        pack.name = "frame_broken";
        // The host is read from store.host, so the urls point at the running server.
        pack.iconUrl = System.getProperty("store.host") + "/filter/filter_neon/icon.png";
        // An image where the zip should be
        pack.downloadUrl = pack.iconUrl;
        manager.startItemDownload(pack);
        // The wait also ends on null, which marks a finished download, so a download that wrongly
        // succeeded would end the wait and then fail the assertion below.
        waitFor(500, () -> manager.getDownloadState("frame_broken") == null
                || manager.getDownloadState("frame_broken") == -1);
        assertEquals(Integer.valueOf(-1), manager.getDownloadState("frame_broken"));
    }
}
