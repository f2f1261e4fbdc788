/*
 * Generic fragment that pairs each screen with a presenter and forwards lifecycle calls to it. The
 * presenter is created and given this view in onViewCreated, then receives the intent and
 * arguments in onActivityCreated, the state bundle on restore and save, and further calls on
 * resume and destroy. The fragment is also registered on the event bus while its view exists.
 */
package com.jalralin.collagemaker.activity.fragment.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalralin.baseutils.utils.EventBusHelper;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.mvp.presenter.BaseEditPresenter;
import com.jalralin.collagemaker.mvp.view.FragmentNavView;

/**
 * V is the view type the presenter expects; setView casts this fragment to it unchecked, so a
 * subclass must implement V.
 */
public abstract class MvpFragment<V extends FragmentNavView, P extends BaseEditPresenter<V>>
        extends BaseFragment implements FragmentNavView<P> {
    public P presenter;

    protected abstract P createPresenter();

    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    public View onCreateView(LayoutInflater layoutInflater,
                             ViewGroup viewGroup, Bundle bundle) {
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }

    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Paired with the unregister in onDestroyView, so a view rebuilt from the back stack
        // registers again.
        EventBusHelper.getInstance().register(this);

        // Created after super.onViewCreated, so activity and gpuView are already set.
        // onActivityCreated and onViewStateRestored rely on it without a null check.
        presenter = createPresenter();
        presenter.setView((V) this);
    }

    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // The intent is null if no activity was attached.
        Intent intent = activity != null ? activity.getIntent() : null;
        presenter.onCreate(intent, getArguments(), bundle);
    }

    public void onViewStateRestored(Bundle bundle) {
        super.onViewStateRestored(bundle);
        LogUtils.e(getFragmentTag(), "onViewStateRestored");
        // Restore runs only when there is saved state, as after recreation.
        if (bundle != null) {
            presenter.onRestoreInstanceState(bundle);
        }
    }

    public void onStart() {
        super.onStart();
    }

    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.shouldIntercept();
        }
    }

    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        LogUtils.e(getFragmentTag(), "onSaveInstanceState");
        if (presenter != null) {
            presenter.onSaveInstanceState(bundle);
        }
    }

    public void onPause() {
        super.onPause();
    }

    public void onStop() {
        super.onStop();
    }

    public void onDestroyView() {
        super.onDestroyView();
        EventBusHelper.getInstance().unregister(this);
    }

    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.isAvailable();
        }
    }

    public void onDetach() {
        super.onDetach();
    }

    @org.greenrobot.eventbus.Subscribe
    public void onEvent(Object obj) {
    }
}
