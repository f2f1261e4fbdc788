/*
 * Callbacks that report image-selection changes: visibility, name, added paths (optionally per
 * folder), a selected path and the current index.
 */
package com.jalralin.collagemaker.activity.callback;

import java.util.ArrayList;

public interface ImageSelectCallback {
    void onVisibilityChanged(boolean visible);
    void onNameChanged(String name);
    void onPathsAdded(ArrayList<String> paths);
    void onPathsAddedToFolder(ArrayList<String> paths, String folder);
    void onItemSelected(String path);
    void onIndexChanged(int index);
}
