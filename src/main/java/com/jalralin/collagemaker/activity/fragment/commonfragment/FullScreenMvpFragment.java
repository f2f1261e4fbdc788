/*
 * Base for full-screen fragments backed by a presenter; it ties the presenter to the fragment
 * lifecycle in a fixed order. Views are inflated and bound in onCreateView, and the presenter is
 * created and given this fragment as its view in onViewCreated. It then gets onCreate in
 * onActivityCreated and restore in onViewStateRestored, plus further calls on resume, save and
 * destroy. Subclasses must implement V themselves, because the fragment casts itself to V.
 */
package com.jalralin.collagemaker.activity.fragment.commonfragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.activity.fragment.utils.FragmentFactory;
import com.jalralin.collagemaker.mvp.presenter.BasePresenter;
import com.jalralin.collagemaker.mvp.view.subscribe.NavigableView;

/**
 * Base for full-screen fragments backed by a presenter, such as the Pro page. The presenter exists
 * from onViewCreated until destroy and gets the same calls as in MvpFragment.
 */
public abstract class FullScreenMvpFragment<V extends NavigableView, P extends BasePresenter<V>>
        extends Fragment {
    protected Context mContext;
    protected AppCompatActivity mActivity;
    protected P mPresenter;
    private Unbinder unbinder;

    protected abstract int getLayoutId();

    protected abstract String getFragmentName();

    protected abstract P createPresenter(V view);

    /**
     * Returns true when the fragment handled back itself.
     */
    public abstract boolean onBackPressed();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The application context is kept for general use, and the activity reference is kept
        // separately for its intent and for removing fragments.
        mContext = context.getApplicationContext();
        // getActivity is cast directly, so the host must be an AppCompatActivity.
        mActivity = (AppCompatActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.e(getFragmentName(), "onViewCreated: savedInstanceState=" + savedInstanceState);
        // The cast to V is unchecked, so it holds only if the subclass implements V.
        mPresenter = createPresenter((V) this);
        mPresenter.setView((V) this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A null intent is passed when no activity is attached.
        mPresenter.onCreate(mActivity != null ? mActivity.getIntent() : null, getArguments(), savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Restore runs only for a re-created fragment; on first creation the state is null and the
        // call is skipped.
        if (savedInstanceState != null) {
            mPresenter.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on the presenter created in onViewCreated, which always runs before onResume.
        mPresenter.shouldIntercept();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Checked for null because state can be saved before the view, and so the presenter, ever
        // existed.
        if (mPresenter != null) {
            mPresenter.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbound here, not in onDestroyView, so a subclass's onDestroyView still has its views
        if (unbinder != null) {
            // After unbinding, the bound view fields can no longer be used.
            unbinder.unbind();
        }
        if (mPresenter != null) {
            mPresenter.isAvailable();
        }
    }

    /**
     * Removes the fragment added under the class's name; this is NavigableView's showFragment for
     * the subclasses that implement it.
     */
    public void showFragment(Class<?> cls) {
        FragmentFactory.removeFragment(mActivity, cls);
    }
}
