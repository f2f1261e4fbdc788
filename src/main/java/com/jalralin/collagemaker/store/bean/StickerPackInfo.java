/*
 * Holds the pack texts keyed by language, in a map that starts empty.
 */
package com.jalralin.collagemaker.store.bean;

import java.util.HashMap;
import java.util.Map;

public class StickerPackInfo {
    public Details details;

    public static class Details {
        public Map<String, LocalizedText> localizedTexts = new HashMap<>();
    }
}
