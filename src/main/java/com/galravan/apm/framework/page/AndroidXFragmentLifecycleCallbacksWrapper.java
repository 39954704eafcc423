/*
 * Bridges androidx FragmentManager lifecycle events to a FragmentCallbacks delegate. Each override
 * below passes its arguments unchanged to the delegate method of the same name and does nothing
 * else. Once an instance is registered with a FragmentManager, that manager decides when and on
 * which thread each event fires, and the wrapper adds no state, filtering or reordering.
 */
package com.galravan.apm.framework.page;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.monitor.lifecycle.FragmentCallbacks;

/**
 * Extending the androidx abstract callback class lets it be passed wherever FragmentManager
 * expects lifecycle callbacks; any callback not overridden here keeps the base class's empty
 * behaviour.
 */
public class AndroidXFragmentLifecycleCallbacksWrapper extends FragmentManager.FragmentLifecycleCallbacks {

    /**
     * Public and non-final, so it can be replaced after construction; every override reads it at
     * call time, so a swap applies from the next event on.
     */
    public FragmentCallbacks delegate;

    /**
     * No null check is made, so a null delegate makes each forwarded event throw
     * NullPointerException.
     */
    public AndroidXFragmentLifecycleCallbacksWrapper(FragmentCallbacks delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onFragmentActivityCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        delegate.onFragmentActivityCreated(fm, f, savedInstanceState);
    }

    @Override
    public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
        delegate.onFragmentAttached(fm, f, context);
    }

    @Override
    public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        delegate.onFragmentCreated(fm, f, savedInstanceState);
    }

    @Override
    public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
        delegate.onFragmentDestroyed(fm, f);
    }

    @Override
    public void onFragmentDetached(FragmentManager fm, Fragment f) {
        delegate.onFragmentDetached(fm, f);
    }

    @Override
    public void onFragmentPaused(FragmentManager fm, Fragment f) {
        delegate.onFragmentPaused(fm, f);
    }

    /**
     * Fires before the fragment's onAttach, ahead of onFragmentAttached.
     */
    @Override
    public void onFragmentPreAttached(FragmentManager fm, Fragment f, Context context) {
        delegate.onFragmentPreAttached(fm, f, context);
    }

    @Override
    public void onFragmentPreCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        delegate.onFragmentPreCreated(fm, f, savedInstanceState);
    }

    @Override
    public void onFragmentResumed(FragmentManager fm, Fragment f) {
        delegate.onFragmentResumed(fm, f);
    }

    /**
     * outState is the bundle being saved, so the delegate may write entries into it.
     */
    @Override
    public void onFragmentSaveInstanceState(FragmentManager fm, Fragment f, Bundle outState) {
        delegate.onFragmentSaveInstanceState(fm, f, outState);
    }

    @Override
    public void onFragmentStarted(FragmentManager fm, Fragment f) {
        delegate.onFragmentStarted(fm, f);
    }

    @Override
    public void onFragmentStopped(FragmentManager fm, Fragment f) {
        delegate.onFragmentStopped(fm, f);
    }

    @Override
    public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
        delegate.onFragmentViewCreated(fm, f, v, savedInstanceState);
    }

    @Override
    public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
        delegate.onFragmentViewDestroyed(fm, f);
    }
}
