/*
 * Waits for the next resume of the activity it is registered on; all the other lifecycle callbacks
 * are left empty.
 */
package app.share

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Runs [runnable] once when the activity it is registered on next resumes (and so has focus
 * again), then unregisters itself.
 */
class ActivityLifecycleRunner(private val runnable: Runnable) : Application.ActivityLifecycleCallbacks {

    override fun onActivityResumed(activity: Activity) {
        // Removing itself first means that neither a resume caused by the runnable nor an
        // exception from it can run it again.
        activity.unregisterActivityLifecycleCallbacks(this)
        runnable.run()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
