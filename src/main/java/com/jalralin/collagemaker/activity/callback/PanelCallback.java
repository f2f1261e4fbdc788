package com.jalralin.collagemaker.activity.callback;

/**
 * Callback for a panel that is shown or hidden, optionally animated.
 */
public interface PanelCallback {
    boolean isLocked();
    void onPanelToggled(boolean show, boolean animation);
}
