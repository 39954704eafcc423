/*
 * Tracks activities to tell when the whole app enters or leaves the foreground and which activity
 * is current. A resume cancels any pending exit check and, if the app was in the background,
 * notifies listeners at once; a pause sets stopped and posts an AppExitTask that declares the
 * background after 500 ms unless another resume cancels it first. Created activities are stored
 * under a class-and-hash key until destroyed, so getCurrentActivity can find the last resumed one.
 */
package app.storage.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import app.core.ForegroundListener;

import com.galravan.mdlog.MDLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LifecycleTracker implements Application.ActivityLifecycleCallbacks {

    public static final Map<String, ActivityRecord> activityRecords = new ConcurrentHashMap<>();

    public static String currentActivityKey;
    public static Class<? extends Activity> ignoredActivityClass;

    /**
     * Runs the exit task on the main looper, the thread that also delivers these lifecycle
     * callbacks.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public Runnable pendingTask;

    public boolean inForeground;
    public boolean stopped;

    public LifecycleTracker() {
        this.inForeground = false;
        this.stopped = true;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        MDLog.d("Lifecycle", "%s@%d : onActivityResumed", activity.getClass().getName(), activity.hashCode());
        // Activities matched against ignoredActivityClass leave the foreground state and the
        // current activity untouched.
        if (activity.getClass().isAssignableFrom(ignoredActivityClass)) {
            return;
        }

        // Only activities recorded in onActivityCreated become current; a resumed activity without
        // a record keeps the previous key.
        if (activityRecords.get(keyOf(activity)) != null) {
            currentActivityKey = keyOf(activity);
        }

        stopped = false;
        // Taken before the flag is set, so listeners fire only on the background-to-foreground
        // change, not on every resume.
        boolean entersForeground = !inForeground;
        inForeground = true;
        if (pendingTask != null) {
            handler.removeCallbacks(pendingTask);
        }
        if (entersForeground) {
            AppStateHolder.appForeground = true;
            MDLog.i("AppEvent", "app enter", null);
            for (AppStateHolder.AppStateListener listener : AppStateHolder.listeners.values()) {
                ((ForegroundListener) listener).onForeground();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Posted on pause, not stop: in a switch the next activity resumes (cancelling it) before
        // this one stops.
        stopped = true;
        if (pendingTask != null) {
            handler.removeCallbacks(pendingTask);
        }
        pendingTask = new AppExitTask(this);
        handler.postDelayed(pendingTask, 500);
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityRecords.put(keyOf(activity), new ActivityRecord(activity, false));
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityRecords.remove(keyOf(activity));
    }

    /**
     * For example, a class app.Main with hashCode 255 gives the key "app.Main@ff".
     */
    public static String keyOf(Object object) {
        return object.getClass().getName() + "@" + Integer.toHexString(object.hashCode());
    }

    @Nullable
    public static Activity getCurrentActivity() {
        // Returns null when nothing has become current yet or the current activity has been
        // destroyed, since its record is then removed.
        if (currentActivityKey != null) {
            ActivityRecord record = activityRecords.get(currentActivityKey);
            if (record != null) {
                return record.activity;
            }
        }
        return null;
    }

    public static class ActivityRecord {
        public Activity activity;

        public ActivityRecord(Activity activity, boolean resumed) {
            this.activity = activity;
        }
    }
}
