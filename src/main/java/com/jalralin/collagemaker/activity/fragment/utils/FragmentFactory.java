/*
 * Static helpers around an activity's support FragmentManager. showFragmentInContainer and
 * showUnLockSticker tag each fragment with its class's full name, and removeFragment, findFragment
 * and FragmentVisibility find fragments by that same tag, so a fragment added another way without
 * that tag is not found. Additions go through replace plus a back-stack entry, and removals pair a
 * remove transaction with a back-stack pop. The error helpers build dialogs by reflection with a
 * Bundle of string keys, and AbsViewClickWrapper carries optional listeners into those dialogs.
 */
package com.jalralin.collagemaker.activity.fragment.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.fragment.base.BaseCommonDialogFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.AllowStorageAccessFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.ErrGeneralFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.ErrInfoCodeFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.UnLockStickerFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.ErrReportFragment;
import com.jalralin.collagemaker.activity.fragment.commonfragment.StoragePermissionDialogFragment;
import com.jalralin.collagemaker.store.bean.StoreItem;
import com.vintage.camera.glitchphoto.photo.editor.vhs.R;

public final class FragmentFactory {
    public static BaseCommonDialogFragment instantiateDialog(Context context, Class clazz, Bundle args) {
        // Reflective creation needs a public no-argument constructor; the cast throws
        // ClassCastException if clazz is not a BaseCommonDialogFragment. args may be null, as
        // showStorageAccessDialog passes.
        return (BaseCommonDialogFragment) DialogFragment.instantiate(context, clazz.getName(), args);
    }

    public static Fragment showFragment(AppCompatActivity activity, Class clazz, Bundle args, boolean fullScreen, boolean allowAnim) {
        // fullScreen true targets full_screen_fragment_container; false targets bottom_layout.
        return showFragmentInContainer(activity, clazz, args, fullScreen ? R.id.full_screen_fragment_container : R.id.bottom_layout, allowAnim);
    }

    //instantiate fragment and add
    public static Fragment showFragmentInContainer(AppCompatActivity activity, Class clazz, Bundle args, int containerId, boolean allowAnim) {
        Fragment fragment = Fragment.instantiate(activity, clazz.getName());
        if(fragment != null) {
            fragment.setArguments(args);
            FragmentManager manager = activity.getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            // Animations run when allowAnim is set or on any API level below 21. For example, SDK
            // 19 with allowAnim false still animates, while SDK 21 or later with allowAnim false
            // does not.
            if (allowAnim || Build.VERSION.SDK_INT < 21) {
                transaction.setCustomAnimations(R.anim.push_up_in, R.anim.push_down_out);
            }
            // replace removes whatever fragments the container holds; the class-name tag is what
            // removeFragment and findFragment search for.
            transaction.replace(containerId, fragment, clazz.getName());
            // An unnamed entry, so a single popBackStack reverses this replace and popAllFragments
            // clears it with the rest.
            transaction.addToBackStack(null);
            try {
                // Allowing state loss lets the commit go through after the activity saved its
                // state; any IllegalStateException is only printed, and the fragment is returned
                // either way.
                transaction.commitAllowingStateLoss();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

        }
        return fragment;
    }

    public static void removeFragment(AppCompatActivity activity, Class clazz) {
        if(activity != null) {
            FragmentManager manager = activity.getSupportFragmentManager();
            // Nothing happens when no fragment carries this class's name as its tag.
            Fragment fragment = manager.findFragmentByTag(clazz.getName());
            if(fragment != null) {
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.remove(fragment);
                try {
                    // popBackStack() pops whichever entry is on top, queued asynchronously, not
                    // necessarily the one that added this fragment.
                    manager.popBackStack();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } finally {
                    // Committing in finally applies the removal even when the pop threw. Plain
                    // commit() is not caught and throws IllegalStateException once state is saved;
                    // that is the only difference from removeFragmentNoStateLoss.
                    transaction.commit();
                }
            }
        }
    }

    public static void removeFragmentNoStateLoss(AppCompatActivity activity, Class clazz) {
        if(activity != null) {
            FragmentManager manager = activity.getSupportFragmentManager();
            Fragment fragment = manager.findFragmentByTag(clazz.getName());
            if(fragment != null) {
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.remove(fragment);
                try {
                    manager.popBackStack();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } finally {
                    transaction.commitAllowingStateLoss();
                }
            }
        }
    }

    public static void popAllFragments(AppCompatActivity activity) {
        try {
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry. Any failure is
            // only logged.
            activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getBackStackCount(AppCompatActivity activity) {
        FragmentManager manager = activity.getSupportFragmentManager();
        // The count excludes pops that are queued but not yet executed; BaseAttachFragment treats
        // zero as no attached fragment.
        LogUtils.e("FragmentFactory", "COUNT=" + manager.getBackStackEntryCount());
        return manager.getBackStackEntryCount();
    }

    public static <T extends Fragment> T findFragment(AppCompatActivity activity, Class<T> clazz) {
        Fragment result = null;
        if(activity != null) {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(clazz.getName());
            if(fragment != null) {
                result = fragment;
            }
        }

        // Null when the activity is null or no fragment has the tag; the unchecked cast trusts
        // that the tag matches type T.
        return (T) result;
    }

    public static void showUnLockSticker(AppCompatActivity activity, StoreItem storeItem) {
        Fragment fragment = Fragment.instantiate(activity, UnLockStickerFragment.class.getName());
        if(fragment != null) {
            ((UnLockStickerFragment)fragment).setStoreItem(storeItem);
        }

        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.anim.alpha_in, R.anim.alpha_out);
        // Uses its own container and fade animations, and is tagged and stacked like
        // showFragmentInContainer.
        transaction.replace(R.id.full_screen_fragment_for_unlock, fragment, UnLockStickerFragment.class.getName());
        transaction.addToBackStack(null);

        try {
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    public static void showErrInfoCode(AppCompatActivity activity, String content, int errorCode, AbsViewClickWrapper wrapper) {
        // Drops any fragment tagged with ErrInfoCodeFragment's class name before a new one is
        // shown.
        removeFragment(activity, ErrInfoCodeFragment.class);
        Bundle args = new Bundle();
        args.putString("error report description", content);
        args.putInt("error info code", errorCode);
        // The wrapper travels as a Parcelable under this key, next to the description and code
        // keys shared with showErrGeneral.
        args.putParcelable("AbsViewClickWrapper", wrapper);
        instantiateDialog(activity, ErrInfoCodeFragment.class, args).showDialog(activity.getSupportFragmentManager());
    }

    public static void showErrGeneral(AppCompatActivity activity, String content, int errorCode) {
        removeFragment(activity, ErrGeneralFragment.class);
        Bundle args = new Bundle();
        args.putString("error report description", content);
        args.putInt("error info code", errorCode);
        instantiateDialog(activity, ErrGeneralFragment.class, args).showDialog(activity.getSupportFragmentManager());
    }

    public static void showErrReport(AppCompatActivity activity, String content) {
        Bundle args = new Bundle();
        args.putString("error report description", content);
        // Unlike the two error helpers above, this does not remove an earlier report first.
        instantiateDialog(activity, ErrReportFragment.class, args).showDialog(activity.getSupportFragmentManager());
    }

    public static DialogFragment showNoticeDialog(AppCompatActivity activity) {
        // Built with new and no arguments, unlike the reflectively created dialogs.
        StoragePermissionDialogFragment fragment = new StoragePermissionDialogFragment();

        try {
            //with tag not null , show(manager , tag)
            fragment.show(activity.getSupportFragmentManager(), StoragePermissionDialogFragment.class.getName());
        } catch (Exception e) {
            // Any failure while showing, such as after state was saved, is only printed; the
            // fragment is still returned, possibly unshown.
            e.printStackTrace();
        }

        return fragment;
    }

    public static AllowStorageAccessFragment showStorageAccessDialog(AppCompatActivity activity) {
        AllowStorageAccessFragment fragment = (AllowStorageAccessFragment) instantiateDialog(activity, AllowStorageAccessFragment.class, null);
        // No try/catch here, so a failure in showDialog reaches the caller.
        fragment.showDialog(activity.getSupportFragmentManager());
        return fragment;
    }
    /**
     * Opens the system page of this app's details, where the user can grant a permission the
     * app was refused.
     */
    public static void openPermissionSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /**
     * Subclasses override only the listener getters they need; each default returns null.
     * writeToParcel writes no fields.
     */
    public abstract static class AbsViewClickWrapper implements Parcelable {
        /**
         * Static, so one Bundle is shared by every instance and subclass for the whole process;
         * putExtra with an existing key overwrites it, and getExtra returns null for a key never
         * put. It is not written to any Parcel.
         */
        private static final Bundle extras = new Bundle();

        public View.OnClickListener getPositiveClickListener() {
            return null;
        }

        public View.OnClickListener getNegativeClickListener() {
            return null;
        }

        public DialogInterface.OnCancelListener getCancelListener() {
            return null;
        }

        public DialogInterface.OnDismissListener getDismissListener() {
            return null;
        }

        public AbsViewClickWrapper() {
        }

        public static void putExtra(String key, String value) {
            extras.putString(key, value);
        }

        public static String getExtra(String key) {
            return extras.getString(key);
        }

        @Override
        public int describeContents() {
            // 0 means the parcelled form holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
        }
    }
}
