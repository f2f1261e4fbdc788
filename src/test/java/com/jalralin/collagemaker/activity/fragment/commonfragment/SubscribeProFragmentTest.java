/*
 * Drives the Pro subscription screen through the home activity under Robolectric and checks the
 * result by fragment lookups, Pro state and the home Pro button's visibility. Each test builds its
 * activity after EditorTestSupport.newProcess has run and reaches the screen through openPro. With
 * no recorded purchase, tapping buy changes nothing and Back only removes the screen. With a
 * subscription recorded before the activity is built, opening the screen makes the user Pro, hides
 * the button and swaps in the celebration screen, which does not come back when the screen is
 * opened again.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.jalralin.collagemaker.EditorTestSupport;
import com.jalralin.collagemaker.activity.MainActivity;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.store.utils.StoreResourceUtils;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SubscribeProFragmentTest {
    @Before
    public void newProcess() {
        // Runs before every test, so each builds its activity on the state this call sets up
        // rather than on what the previous test left behind.
        EditorTestSupport.newProcess();
    }

    /**
     * Returns null when no SubscribeProFragment is attached after the click, which the purchase
     * test relies on.
     */
    private static SubscribeProFragment openPro(MainActivity main) {
        // Advances the main looper's clock by one second before the click, so work posted with a
        // delay during start-up has run and the button reacts.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        main.findViewById(R.id.btn_pro).performClick();
        // Runs the fragment transaction the click posted, so the lookup below can see the screen.
        ShadowLooper.idleMainLooper();
        return FragmentFactory.findFragment(main, SubscribeProFragment.class);
    }

    @Test
    public void homeProButtonOpensTheScreenAndUnpaidBuyLeavesTheUserFree() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SubscribeProFragment pro = openPro(main);
        assertNotNull(pro);
        // Compares the whole rendered tip string, so a change to the price or its wording fails
        // here.
        assertEquals("Pro for $7.99", ((TextView) pro.getView().findViewById(R.id.tv_tip)).getText().toString());
        // the video the screen loops is named by its number
        assertEquals("pro_video", main.getResources().getResourceEntryName(2131492866));

        // Another second on the clock, so delayed work the screen posted on opening has run before
        // buy is tapped.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        pro.getView().findViewById(R.id.tv_buy).performClick();
        ShadowLooper.idleMainLooper();
        // No toast, no Pro flag and the screen still added: with no recorded purchase the buy flow
        // ends without granting anything.
        assertNull(ShadowToast.getLatestToast());
        assertFalse(StoreResourceUtils.isPro(main));
        assertTrue(pro.isAdded());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_pro).getVisibility());

        // Back removes only the Pro screen; the activity must not start finishing.
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertNull(FragmentFactory.findFragment(main, SubscribeProFragment.class));
        assertFalse(main.isFinishing());
    }

    @Test
    public void aPurchaseMakesTheUserProAndIsCelebratedOnce() {
        // Recorded before the activity is built, so the purchase is already known by the time the
        // screen opens.
        BillingClient.addTestPurchase(BillingClient.SkuType.SUBS, EditorTestSupport.PRO);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openPro(main);
        // openPro's result is not kept because it is null here: the screen removes itself as soon
        // as the user is Pro and the celebration fragment takes its place.
        assertTrue(StoreResourceUtils.isPro(main));
        assertEquals(View.GONE, main.findViewById(R.id.btn_pro).getVisibility());
        assertNull(FragmentFactory.findFragment(main, SubscribeProFragment.class));
        ProCelebrateFrament celebrate = FragmentFactory.findFragment(main, ProCelebrateFrament.class);
        assertNotNull(celebrate);

        // The delay before the OK tap lets the celebration screen's own delayed work run first.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        celebrate.getView().findViewById(R.id.btn_ok).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(FragmentFactory.findFragment(main, ProCelebrateFrament.class));

        // Already Pro: the screen, opened again, closes at once without a second celebration
        FragmentFactory.showFragmentInContainer(main, SubscribeProFragment.class, null,
                R.id.full_screen_fragment_for_pro, true);
        // Runs the transaction; the screen must close at once and no second celebration may
        // appear.
        ShadowLooper.idleMainLooper();
        assertNull(FragmentFactory.findFragment(main, SubscribeProFragment.class));
        assertNull(FragmentFactory.findFragment(main, ProCelebrateFrament.class));
    }
}
