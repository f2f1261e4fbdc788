/*
 * Supplies the store's three tabbed pages to a pager. getItem builds a new fragment for a position
 * and hands it the shared argument Bundle, and getPageTitle gives the label for the same position.
 */
package com.jalralin.collagemaker.activity.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jalralin.collagemaker.camera.ViewUtils;
import com.jalralin.collagemaker.store.StoreStickerFragment;
import com.jalralin.collagemaker.store.FilterStoreFragment;
import com.jalralin.collagemaker.store.LightFxStoreFragment;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

/**
 * Three fixed pages: stickers, filters, light effects. getItem and getPageTitle must use the same
 * order.
 */
public final class StorePagerAdapter extends FragmentPagerAdapter {

    private Context context;
    /**
     * May be null; pages are then created without arguments.
     */
    private Bundle arguments;

    public StorePagerAdapter(Context context, FragmentManager fragmentManager, Bundle bundle) {
        super(fragmentManager);
        this.context = context;
        this.arguments = bundle;
    }

    /**
     * FragmentPagerAdapter calls this only when the manager holds no fragment for the position
     * yet, so each page is normally built once and then reused.
     */
    public final Fragment getItem(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = new StoreStickerFragment();
                break;
            case 1:
                fragment = new FilterStoreFragment();
                break;
            case 2:
                fragment = new LightFxStoreFragment();
                break;
            // Not reached while getCount returns 3.
            default:
                fragment = null;
                break;
        }
        // All pages get the same Bundle instance, not a copy each.
        if (!(fragment == null || arguments == null)) {
            fragment.setArguments(arguments);
        }
        return fragment;
    }

    /**
     * Fixed at three; it must match the cases handled in getItem and getPageTitle.
     */
    public final int getCount() {
        return 3;
    }

    public final CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return ViewUtils.getStringRes(context, R.string.sticker_text);
            case 1:
                return ViewUtils.getStringRes(context, R.string.filter);
            case 2:
                return ViewUtils.getStringRes(context, R.string.text_light_fx);
            default:
                // Out-of-range positions fall back to the base class title.
                return super.getPageTitle(position);
        }
    }
}
