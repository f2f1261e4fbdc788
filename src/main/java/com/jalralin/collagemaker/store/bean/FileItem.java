/*
 * Gives a one-file pack the name of its local file.
 */
package com.jalralin.collagemaker.store.bean;

/**
 * A pack that is one file, stored under the last part of its download url.
 */
public class FileItem extends StoreItem {

    public String getFileName() {
        // For ".../stickers/neon.png" this gives "neon.png". A url with no slash is kept whole.
        return downloadUrl == null ? name : downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
    }
}
