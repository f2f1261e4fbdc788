/*
 * Drains an input stream into memory and decodes the bytes as text.
 */
package com.jalralin.baseutils.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StreamUtils {
    private StreamUtils() {
    }

    /**
     * Reads the stream to its end as text in the charset, and closes it.
     */
    public static String readString(InputStream in, String charset) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream. Each chunk of up to 8192 bytes is copied
            // by its actual length n.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // An unknown charset name throws UnsupportedEncodingException, which is an
            // IOException, and the finally block still closes the stream.
            return out.toString(charset);
        } finally {
            in.close();
        }
    }
}
