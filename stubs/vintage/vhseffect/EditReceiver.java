// Stand-in for the private vintage ad SDK's EditReceiver (not available here): the SDK has no
// service behind it, so there is nothing to start.
package vintage.vhseffect;

import android.app.Activity;

public class EditReceiver {

    public static void start(Activity activity) {
    }
}
