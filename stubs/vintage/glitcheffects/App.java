// Stand-in for the private vintage ad SDK's App (not available here): there is no ad server, so
// the set-up request finishes with a failure code.
package vintage.glitcheffects;

import android.app.Activity;

public class App {
    public static final int CODE_NO_AD_SERVER = -1;

    public static void init(int team, Activity activity, String flId, String fbId, String fbKey, RequestListener listener) {
        listener.onFinish(CODE_NO_AD_SERVER, "no ad server");
    }
}
