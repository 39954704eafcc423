/*
 * Base class for fragment observers: each method is empty, so a subclass overrides only the events
 * it wants. The manager and fragment are typed Object, so one observer can receive events from the
 * framework wrapper and from the support and AndroidX wrappers alike. A receiver must check fm and
 * f and cast them to the type it expects.
 */
package app.monitor.lifecycle;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * Fragment callback
 */
public abstract class FragmentCallbacks {

    public void onFragmentActivityCreated(Object fm, Object f, Bundle savedInstanceState) {

    }

    public void onFragmentAttached(Object fm, Object f, Context context) {

    }

    public void onFragmentCreated(Object fm, Object f, Bundle savedInstanceState) {

    }

    public void onFragmentDestroyed(Object fm, Object f) {

    }

    public void onFragmentDetached(Object fm, Object f) {

    }

    public void onFragmentPaused(Object fm, Object f) {

    }

    public void onFragmentPreAttached(Object fm, Object f, Context context) {

    }

    public void onFragmentPreCreated(Object fm, Object f, Bundle savedInstanceState) {

    }

    public void onFragmentResumed(Object fm, Object f) {

    }

    public void onFragmentSaveInstanceState(Object fm, Object f, Bundle outState) {

    }

    public void onFragmentStarted(Object fm, Object f) {

    }

    public void onFragmentStopped(Object fm, Object f) {

    }

    public void onFragmentViewCreated(Object fm, Object f, View v, Bundle savedInstanceState) {

    }

    public void onFragmentViewDestroyed(Object fm, Object f) {

    }

}
