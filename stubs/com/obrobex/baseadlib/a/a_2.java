// Stand-in for the private ad-mediation library's ad unit id (obfuscated name kept as the app
// calls it; the library is not available here).
package com.obrobex.baseadlib.a;

public class a_2 {
    public final String unitId;

    public a_2(String unitId) {
        this.unitId = unitId;
    }
}
