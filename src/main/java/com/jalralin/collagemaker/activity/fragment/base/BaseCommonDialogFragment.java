/*
 * Gives the small dialogs one lifecycle. Subclasses supply a layout id and a tag, onCreateView
 * inflates and binds that layout, and showDialog and dismissDialog add or remove the dialog
 * without state checks.
 */
package com.jalralin.collagemaker.activity.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * Base of the app's small dialogs: each shows its own layout, with its views bound, under its
 * fragment tag.
 */
public abstract class BaseCommonDialogFragment extends DialogFragment {
    /**
     * Set in onAttach, so it is null until the dialog is attached.
     */
    protected Context context;

    public abstract String getFragmentTag();

    protected abstract int getLayoutId();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Binding happens before the view is returned, so subclasses can use bound fields from
        // onViewCreated onwards.
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Allowed after the activity saved its state too; the dialog may then be lost on recreation.
     */
    public void showDialog(FragmentManager manager) {
        // The transaction tag is the runtime class name, such as the full name of
        // ErrGeneralFragment, not the value of getFragmentTag.
        manager.beginTransaction().add(this, getClass().getName()).commitAllowingStateLoss();
    }

    public void dismissDialog() {
        // Allowed after state was saved too, the same as showDialog.
        dismissAllowingStateLoss();
    }
}
