// Stand-in for the private ad-mediation library's ad-order settings (obfuscated names kept as the
// app calls them; the library is not available here). There is no remote config, so each order
// is the JSON list of source codes the app passes as the default.
package com.obrobex.baseadlib.b;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class a_2 {

    /** Banner order. */
    public static List<String> b(Context context, String key, String defaultJson) {
        return parse(defaultJson);
    }

    /** Native (card and home) order. */
    public static List<String> c(Context context, String key, String defaultJson) {
        return parse(defaultJson);
    }

    /** Video order. */
    public static List<String> d(Context context, String key, String defaultJson) {
        return parse(defaultJson);
    }

    private static List<String> parse(String json) {
        List<String> order = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                order.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return order;
    }
}
