// Stand-in for the private ad-mediation library's ad source: network, format and unit id
// (obfuscated name kept as the app calls it; the library is not available here).
package com.obrobex.baseadlib.a;

public class c_2 {
    public final String network;
    public final String format;
    public final a_2 unit;

    public c_2(String network, String format, a_2 unit) {
        this.network = network;
        this.format = format;
        this.unit = unit;
    }
}
