/*
 * Reads a whole file as text through StreamUtils.readString and turns any read failure into a
 * logged null.
 */
package com.jalralin.baseutils.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public final class TextFileUtils {
    private TextFileUtils() {
    }

    /**
     * The file's text in the charset, or null when it cannot be read.
     */
    public static String readFile(File file, String charset) {
        try {
            // readString closes the stream. A missing file throws FileNotFoundException here,
            // which also ends in null.
            return StreamUtils.readString(new FileInputStream(file), charset);
        } catch (IOException e) {
            LogUtils.e("TextFileUtils", "cannot read " + file + ": " + e);
            return null;
        }
    }
}
