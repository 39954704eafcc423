/*
 * Fans each fragment event out to every observer in FragmentCallbackRegistry.callbacks, in
 * insertion order, passing the arguments on unchanged. Its one instance,
 * FragmentCallbackRegistry.defaultCallbacks, is the target of every wrapper, so adding to
 * callbacks is how a new observer starts receiving events. Each loop iterates a copy-on-write
 * snapshot, so observers added or removed during a dispatch take effect from the next event. With
 * an empty set each method does nothing; an observer that throws stops delivery to the observers
 * after it for that event.
 */
package app.monitor.lifecycle;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * Forwards every fragment event to all registered {@link FragmentCallbacks}.
 */
public final class FragmentCallbacksDispatcher extends FragmentCallbacks {

    /**
     * fm and f are of whatever manager and fragment types the calling wrapper received.
     */
    @Override
    public void onFragmentActivityCreated(Object fm, Object f, Bundle savedInstanceState) {
        for (FragmentCallbacks callback : FragmentCallbackRegistry.callbacks) {
            callback.onFragmentActivityCreated(fm, f, savedInstanceState);
        }
    }

    @Override
    public void onFragmentAttached(Object fm, Object f, Context context) {
        for (FragmentCallbacks callback : FragmentCallbackRegistry.callbacks) {
            callback.onFragmentAttached(fm, f, context);
        }
    }

    @Override
    public void onFragmentCreated(Object fm, Object f, Bundle savedInstanceState) {
        for (FragmentCallbacks callback : FragmentCallbackRegistry.callbacks) {
            callback.onFragmentCreated(fm, f, savedInstanceState);
        }
    }

    @Override
    public void onFragmentDestroyed(Object fm, Object f) {
        for (FragmentCallbacks callback : FragmentCallbackRegistry.callbacks) {
            callback.onFragmentDestroyed(fm, f);
        }
    }

    @Override
    public void onFragmentDetached(Object fm, Object f) {
        for (FragmentCallbacks callback : FragmentCallbackRegistry.callbacks) {
            callback.onFragmentDetached(fm, f);
        }
    }

    @Override
    public void onFragmentPaused(Object fm, Object f) {
        for (FragmentCallbacks callback : FragmentCallbackRegistry.callbacks) {
            callback.onFragmentPaused(fm, f);
        }
    }

    /**
     * For a given fragment, observers see the pre-attached event before the attached one.
     */
    @Override
    public void onFragmentPreAttached(Object fm, Object f, Context context) {
        for (FragmentCallbacks callback : FragmentCallbackRegistry.callbacks) {
            callback.onFragmentPreAttached(fm, f, context);
        }
    }

    /**
     * Pre-created arrives before the fragment's own onCreate, and created after it.
     */
    @Override
    public void onFragmentPreCreated(Object fm, Object f, Bundle savedInstanceState) {
        for (FragmentCallbacks callback : FragmentCallbackRegistry.callbacks) {
            callback.onFragmentPreCreated(fm, f, savedInstanceState);
        }
    }

    @Override
    public void onFragmentResumed(Object fm, Object f) {
        for (FragmentCallbacks callback : FragmentCallbackRegistry.callbacks) {
            callback.onFragmentResumed(fm, f);
        }
    }

    /**
     * Each observer gets the same outState Bundle object, so entries one observer writes are
     * visible to those after it.
     */
    @Override
    public void onFragmentSaveInstanceState(Object fm, Object f, Bundle outState) {
        for (FragmentCallbacks callback : FragmentCallbackRegistry.callbacks) {
            callback.onFragmentSaveInstanceState(fm, f, outState);
        }
    }

    @Override
    public void onFragmentStarted(Object fm, Object f) {
        for (FragmentCallbacks callback : FragmentCallbackRegistry.callbacks) {
            callback.onFragmentStarted(fm, f);
        }
    }

    @Override
    public void onFragmentStopped(Object fm, Object f) {
        for (FragmentCallbacks callback : FragmentCallbackRegistry.callbacks) {
            callback.onFragmentStopped(fm, f);
        }
    }

    /**
     * v is the view the fragment has just created; savedInstanceState can be null on a first
     * creation.
     */
    @Override
    public void onFragmentViewCreated(Object fm, Object f, View v, Bundle savedInstanceState) {
        for (FragmentCallbacks callback : FragmentCallbackRegistry.callbacks) {
            callback.onFragmentViewCreated(fm, f, v, savedInstanceState);
        }
    }

    @Override
    public void onFragmentViewDestroyed(Object fm, Object f) {
        for (FragmentCallbacks callback : FragmentCallbackRegistry.callbacks) {
            callback.onFragmentViewDestroyed(fm, f);
        }
    }
}
