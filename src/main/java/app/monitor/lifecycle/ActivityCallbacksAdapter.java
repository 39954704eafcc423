/*
 * Gives an empty body to each of the twelve ActivityListener callbacks, so a subclass overrides
 * only the events it needs, as ActivityFragmentRegistrar does with beforeActivityCreate.
 */
package app.monitor.lifecycle;

import android.app.Activity;
import android.os.Bundle;

/**
 * No-op implementation of {@link ActivityLifecycleMonitor.ActivityListener}.
 */
public class ActivityCallbacksAdapter implements ActivityLifecycleMonitor.ActivityListener {
    /**
     * The class is not abstract, so an instance can be added as a listener as it is; it takes part
     * in every callback loop and changes nothing.
     */
    @Override
    public void beforeActivityCreate(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void afterActivityCreate(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void beforeActivityDestroy(Activity activity) {

    }

    @Override
    public void afterActivityDestroy(Activity activity) {

    }

    @Override
    public void beforeActivityPause(Activity activity) {

    }

    @Override
    public void afterActivityPause(Activity activity) {

    }

    @Override
    public void beforeActivityResume(Activity activity) {

    }

    @Override
    public void afterActivityResume(Activity activity) {

    }

    @Override
    public void beforeActivityStart(Activity activity) {

    }

    @Override
    public void afterActivityStart(Activity activity) {

    }

    @Override
    public void beforeActivityStop(Activity activity) {

    }

    @Override
    public void afterActivityStop(Activity activity) {

    }
}
