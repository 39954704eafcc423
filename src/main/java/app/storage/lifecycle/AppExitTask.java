/*
 * Runs on the main thread 500 ms after an activity pauses and, if no activity has resumed since,
 * marks the app as in the background and notifies every registered listener.
 */
package app.storage.lifecycle;

import app.core.ForegroundListener;

import com.galravan.mdlog.MDLog;

public class AppExitTask implements Runnable {

    public final LifecycleTracker tracker;

    public AppExitTask(LifecycleTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        if (tracker.inForeground && tracker.stopped) {
            tracker.inForeground = false;
            AppStateHolder.appForeground = false;

            MDLog.i("AppEvent", "app exit", null);
            for (AppStateHolder.AppStateListener listener : AppStateHolder.listeners.values()) {
                ((ForegroundListener) listener).onBackground();
            }
        }
        // Cleared so the tracker has no finished task left to cancel.
        tracker.pendingTask = null;
    }
}
