/*
 * Bridges the framework android.app.FragmentManager lifecycle callbacks, available from API 26, to
 * a FragmentCallbacks observer. ActivityFragmentRegistrar builds one of these per activity around
 * FragmentCallbackRegistry.defaultCallbacks and registers it recursively. Each override first
 * calls the base implementation, then forwards the same arguments with the manager and fragment
 * widened to Object.
 */
package app.monitor.lifecycle;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * Adapts framework fragment lifecycle callbacks to {@link FragmentCallbacks}.
 */
@TargetApi(26)
public class FragmentCallbacksWrapper extends FragmentManager.FragmentLifecycleCallbacks {

    /**
     * Public and not final, so the target can be replaced after registration; if it is null, every
     * event throws NullPointerException from the fragment manager's dispatch.
     */
    public FragmentCallbacks callbacks;

    /**
     * The observer is stored as given, with no null check.
     */
    public FragmentCallbacksWrapper(FragmentCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onFragmentActivityCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        super.onFragmentActivityCreated(fm, f, savedInstanceState);
        callbacks.onFragmentActivityCreated(fm, f, savedInstanceState);
    }

    @Override
    public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
        super.onFragmentAttached(fm, f, context);
        callbacks.onFragmentAttached(fm, f, context);
    }

    @Override
    public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        super.onFragmentCreated(fm, f, savedInstanceState);
        callbacks.onFragmentCreated(fm, f, savedInstanceState);
    }

    @Override
    public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
        super.onFragmentDestroyed(fm, f);
        callbacks.onFragmentDestroyed(fm, f);
    }

    @Override
    public void onFragmentDetached(FragmentManager fm, Fragment f) {
        super.onFragmentDetached(fm, f);
        callbacks.onFragmentDetached(fm, f);
    }

    @Override
    public void onFragmentPaused(FragmentManager fm, Fragment f) {
        super.onFragmentPaused(fm, f);
        callbacks.onFragmentPaused(fm, f);
    }

    /**
     * Pre-attach fires before the fragment's onAttach and attach fires after it; both forward the
     * same Context.
     */
    @Override
    public void onFragmentPreAttached(FragmentManager fm, Fragment f, Context context) {
        super.onFragmentPreAttached(fm, f, context);
        callbacks.onFragmentPreAttached(fm, f, context);
    }

    /**
     * savedInstanceState is null when the fragment is created fresh rather than restored.
     */
    @Override
    public void onFragmentPreCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        super.onFragmentPreCreated(fm, f, savedInstanceState);
        callbacks.onFragmentPreCreated(fm, f, savedInstanceState);
    }

    @Override
    public void onFragmentResumed(FragmentManager fm, Fragment f) {
        super.onFragmentResumed(fm, f);
        callbacks.onFragmentResumed(fm, f);
    }

    /**
     * outState is passed by reference, so whatever the observer writes into it is saved along with
     * the fragment's state.
     */
    @Override
    public void onFragmentSaveInstanceState(FragmentManager fm, Fragment f, Bundle outState) {
        super.onFragmentSaveInstanceState(fm, f, outState);
        callbacks.onFragmentSaveInstanceState(fm, f, outState);
    }

    @Override
    public void onFragmentStarted(FragmentManager fm, Fragment f) {
        super.onFragmentStarted(fm, f);
        callbacks.onFragmentStarted(fm, f);
    }

    @Override
    public void onFragmentStopped(FragmentManager fm, Fragment f) {
        super.onFragmentStopped(fm, f);
        callbacks.onFragmentStopped(fm, f);
    }

    /**
     * The forwarded view is the one the fragment's onCreateView returned.
     */
    @Override
    public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
        super.onFragmentViewCreated(fm, f, v, savedInstanceState);
        callbacks.onFragmentViewCreated(fm, f, v, savedInstanceState);
    }

    /**
     * View-destroyed comes before destroyed, so observers can drop references to v before the
     * fragment itself goes.
     */
    @Override
    public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
        super.onFragmentViewDestroyed(fm, f);
        callbacks.onFragmentViewDestroyed(fm, f);
    }
}
