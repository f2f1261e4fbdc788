/*
 * Sets up presenter-backed screens in a fixed order: inflate and bind the views, create the
 * presenter, attach the screen as its view, and pass it the launch intent, extras and saved state.
 * Then it subscribes to store preference changes and the event bus. onDestroy undoes both
 * subscriptions, pairing each register with one unregister per instance.
 */
package com.jalralin.collagemaker.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.jalralin.baseutils.utils.EventBusHelper;
import com.jalralin.baseutils.utils.LogUtils;
import com.jalralin.collagemaker.errors.InflateErrorHandler;
import com.jalralin.collagemaker.mvp.presenter.BasePresenter;
import com.jalralin.collagemaker.photoproc.graphicsitems.ItemUtils;
import com.jalralin.collagemaker.store.utils.StoreResourceUtils;

/**
 * Base for screens backed by a presenter. onCreate sets the layout, binds its views, creates the
 * presenter once and hands it the intent and saved state. The screen hears the store's
 * preference changes and the events posted on the app's bus until it is destroyed.
 */
public abstract class BaseMvpActivity<V, P extends BasePresenter<V>> extends BaseActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener {
    protected P mPresenter;
    /**
     * Set when the layout could not be inflated. The page is then closing, and subclasses skip
     * their own setup.
     */
    protected boolean mSkipInit;

    protected abstract String getPageName();

    protected abstract int getLayoutId();

    protected abstract P createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.e(getPageName(), "onCreate, savedInstanceState=" + savedInstanceState);
        try {
            setContentView(getLayoutId());
            ButterKnife.bind(this);
        } catch (Exception e) {
            e.printStackTrace();
            mSkipInit = true;
            new InflateErrorHandler(this).handle();
        }
        mPresenter = createPresenter();
        // The unchecked cast needs every subclass to implement V. setView comes before onCreate so
        // that the presenter can already reach the view there.
        mPresenter.setView((V) this);
        // The extras are null when there is no intent.
        mPresenter.onCreate(getIntent(), getIntent() != null ? getIntent().getExtras() : null, savedInstanceState);
        StoreResourceUtils.registerListener(this);
        EventBusHelper.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StoreResourceUtils.unregisterListener(this);
        EventBusHelper.getInstance().unregister(this);
    }

    /**
     * A no-op by default; subclasses override it to react to store preference keys.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }

    /**
     * Lets the bus find a subscriber method in every subclass, which register requires.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onEvent(Object event) {
    }

    /**
     * Only finishes, so the screen below comes back. Subclasses can override it.
     */
    protected void goBack() {
        finish();
    }

    /**
     * Back to the home screen, closing the screens above it; the edit session's items go.
     */
    protected void gotoHomePage() {
        ItemUtils.clearItems();
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
