// Stand-in for the private ad-mediation library's native-ad listener (obfuscated names kept as
// the app calls them; the library is not available here).
package com.obrobex.baseadlib.a.b;

import android.view.View;

public interface d {
    /** Clicked. */
    void a();

    /** Loaded into the given view. */
    void a(View view);

    /** Failed to load. */
    void a(com.obrobex.baseadlib.a.b_2 error);
}
