/*
 * Turns paths into uris and back, unwraps content uris nested inside other content uris, and
 * prunes lists of paths down to files that exist, using FileCheckUtils for that check. All methods
 * are static and keep no state.
 */
package com.jalralin.baseutils.utils;

import android.content.ContentResolver;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Converts between file paths and uris. A path that already has a scheme ("content://...",
 * "file://...") is taken as a uri; a bare path becomes a file uri.
 */
public final class PathUtils {
    private PathUtils() {
    }

    /**
     * Null for a null or empty path.
     */
    public static Uri toUri(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path));
    }

    public static String toUriString(String path) {
        Uri uri = toUri(path);
        return uri == null ? null : uri.toString();
    }

    /**
     * The uri's decoded path, which for a file uri is the file's path.
     */
    public static String getPath(Uri uri) {
        return uri == null ? null : uri.getPath();
    }

    /**
     * A content uri that wraps another content uri in one of its path segments (as photo apps'
     * providers do) gives the inner uri; any other uri is returned as it is.
     */
    public static Uri convertUri(Uri uri) {
        if (uri != null && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            for (String segment : uri.getPathSegments()) {
                if (segment.startsWith("content://")) {
                    return Uri.parse(segment);
                }
            }
        }
        return uri;
    }

    /**
     * Removes the paths whose files do not exist. A null list is left alone.
     */
    public static void filterExistingPaths(ArrayList<String> paths) {
        if (paths == null) {
            return;
        }
        // Removing through the iterator keeps the loop valid while the list shrinks; calling
        // paths.remove inside a for-each loop would throw ConcurrentModificationException.
        for (Iterator<String> it = paths.iterator(); it.hasNext(); ) {
            if (!FileCheckUtils.exists(it.next())) {
                it.remove();
            }
        }
    }
}
