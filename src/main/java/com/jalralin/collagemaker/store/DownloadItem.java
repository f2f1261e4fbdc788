/*
 * Immutable value that groups one file's source, target, progress id and unzip choice, read
 * directly through package-private final fields.
 */
package com.jalralin.collagemaker.store;

/**
 * One file of a download: where it comes from, where it goes, the id its progress is reported
 * under, and whether it is a zip to unpack beside itself.
 */
final class DownloadItem {
    final String url;
    final String path;
    final String id;
    final boolean unzip;

    DownloadItem(String url, String path, String id, boolean unzip) {
        this.url = url;
        this.path = path;
        this.id = id;
        this.unzip = unzip;
    }
}
