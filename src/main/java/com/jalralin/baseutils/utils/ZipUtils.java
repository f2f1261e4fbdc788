/*
 * Extracts a zip archive onto disk with java.util.zip, streaming each entry through one shared
 * buffer. It reports success as a boolean instead of throwing.
 */
package com.jalralin.baseutils.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ZipUtils {
    private ZipUtils() {
    }

    /**
     * Extracts every entry of the zip file into the folder, keeping the entries' folders.
     *
     * @return false when the file is not a whole zip or a file cannot be written
     */
    public static boolean unzip(File zipFile, File destDir) {
        try {
            ZipFile zip = new ZipFile(zipFile);
            try {
                byte[] buffer = new byte[8192];
                for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); ) {
                    ZipEntry entry = entries.nextElement();
                    // Entry names are resolved relative to destDir, so an entry named "img/a.png"
                    // lands in destDir/img/a.png.
                    File file = new File(destDir, entry.getName());
                    if (entry.isDirectory()) {
                        file.mkdirs();
                        continue;
                    }
                    // Create the parent folders first, since an archive may list a file before its
                    // folder entry, or may have no folder entry at all.
                    file.getParentFile().mkdirs();
                    InputStream in = zip.getInputStream(entry);
                    OutputStream out = new FileOutputStream(file);
                    try {
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        // Both streams close even when a copy fails. The zip itself closes in the
                        // outer finally block.
                        out.close();
                        in.close();
                    }
                }
            } finally {
                zip.close();
            }
            return true;
        } catch (IOException e) {
            LogUtils.e("ZipUtils", "unzip " + zipFile + " failed: " + e);
            return false;
        }
    }
}
