/*
 * Routes lifecycle events from an androidx FragmentManager to a FragmentCallbacks delegate, one
 * delegate call per overridden event with the same fragment manager, fragment and extra arguments.
 * The class keeps no state of its own beyond the delegate. Timing, threading and order of events
 * come wholly from the FragmentManager this instance is registered with.
 */
package com.galravan.apm.framework.page;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.monitor.lifecycle.FragmentCallbacks;

/**
 * As a subclass of the androidx abstract callback class it can be registered with a
 * FragmentManager directly; callbacks not overridden here fall back to the base class's empty
 * methods.
 */
public class SupportFragmentLifecycleCallbacksWrapper extends FragmentManager.FragmentLifecycleCallbacks {

    /**
     * Public and mutable, so callers may reassign it; each override reads the field when the event
     * arrives, so the new delegate receives all later events.
     */
    public FragmentCallbacks delegate;

    /**
     * The argument is stored as given; if it is null, every forwarded event fails with
     * NullPointerException.
     */
    public SupportFragmentLifecycleCallbacksWrapper(FragmentCallbacks delegate) {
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
     * Runs before the fragment's onAttach, so it precedes onFragmentAttached.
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
     * The delegate can add entries to outState, since it is the bundle being saved.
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
