/*
 * Static helpers working on path strings; the checks and deleteFile treat a null or empty path as
 * absent, while mkdirs and copyFile pass it straight to File.
 */
package com.jalralin.baseutils.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File checks and plain file operations on paths.
 */
public final class FileCheckUtils {
    private FileCheckUtils() {
    }

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * True for an existing file that is not empty.
     */
    public static boolean isFileValid(String path) {
        // Each File call asks the file system afresh; a directory fails isFile, and a zero-byte
        // file fails the length test.
        return exists(path) && new File(path).isFile() && new File(path).length() > 0;
    }

    /**
     * True for a path that is not null or empty; the file need not exist.
     */
    public static boolean isValidPath(String path) {
        return !TextUtils.isEmpty(path);
    }

    public static void mkdirs(String path) {
        new File(path).mkdirs();
    }

    public static void deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            new File(path).delete();
        }
    }

    public static void copyFile(String src, String dst) throws IOException {
        // Nested try/finally closes each stream even when reading or writing throws. The output is
        // opened only after the input, so a missing source leaves dst untouched; an existing dst
        // is overwritten.
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] buffer = new byte[8192];
                int n;
                // Copies 8 KB chunks until read returns -1 at end of file, writing only the n
                // bytes actually read.
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
