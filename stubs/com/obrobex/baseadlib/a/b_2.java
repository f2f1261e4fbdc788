// Stand-in for the private ad-mediation library's ad error (obfuscated name kept as the app
// calls it; the library is not available here).
package com.obrobex.baseadlib.a;

public class b_2 {
    public final String message;

    public b_2(String message) {
        this.message = message;
    }
}
