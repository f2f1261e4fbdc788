// Stand-in for the private ad-mediation library's rewarded-ad listener (obfuscated names kept as
// the app calls them; the library is not available here).
package com.obrobex.baseadlib.a.b;

public interface e {
    /** Opened. */
    void a();

    /** Loaded. */
    void b();

    /** Failed to load. */
    void a(com.obrobex.baseadlib.a.b_2 error);

    /** Rewarded. */
    void c();

    /** Closed. */
    void d();
}
