// Stand-in for the private vintage ad SDK's AdConfig (not available here): no ad ever loads, and
// every load or show reports onError to the listener the app set.
package vintage.glitcheffects;

import android.app.Activity;

public class AdConfig {
    private static AdsListener adsListener;

    public static void setAdListener(AdsListener listener) {
        adsListener = listener;
    }

    public static void loadAds(String position, Activity activity) {
        fail(position);
    }

    public static void showAds(String position, Activity activity) {
        fail(position);
    }

    public static void loadAndShowAds(String position, Activity activity) {
        fail(position);
    }

    public static void showBanner(Activity activity, int type) {
        fail("banner");
    }

    private static void fail(String position) {
        if (adsListener != null) {
            adsListener.onError(position, "no ad available");
        }
    }
}
