/*
 * TabLayout subclass that adds no behaviour; its only constructor takes attributes, as layout
 * inflation needs.
 */
package com.jalralin.collagemaker.activity.widget;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

/**
 * The store's tab strip, a plain TabLayout.
 */
public class CustomTabLayout extends TabLayout {
    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
