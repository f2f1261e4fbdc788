// Stand-in for the private ad-mediation library's list of ad sources with the listener that
// hears about their load (obfuscated name kept as the app calls it; the library is not
// available here).
package com.obrobex.baseadlib.a;

import java.util.ArrayList;

public class d extends ArrayList<c_2> {
    public final com.obrobex.baseadlib.a.b.e listener;

    public d(com.obrobex.baseadlib.a.b.e listener) {
        this.listener = listener;
    }
}
