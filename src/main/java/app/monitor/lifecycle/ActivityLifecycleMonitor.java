/*
 * Intercepts activity lifecycle calls for the whole process by swapping the ActivityThread's
 * Instrumentation for a subclass that brackets create, start, resume, pause, stop and destroy with
 * listener calls. The swap runs once, in the static initializer, so it takes effect only when this
 * class is first loaded; lifecycle calls made before that are not seen. Listeners live in one
 * shared static set and run on whichever thread the framework drives the lifecycle from. If any
 * reflective step fails, the error is swallowed and no listener ever fires.
 */
package app.monitor.lifecycle;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Bundle;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.Set;

public class ActivityLifecycleMonitor {

    /**
     * A copy-on-write set drops duplicate listeners and runs them in the order they were added.
     * Adding or removing a listener while a callback loop runs is allowed; the running loop sees
     * the listeners as they were when it began.
     */
    public static Set<ActivityListener> listeners = new CopyOnWriteArraySet<>();


    static {
        // Replace the ActivityThread's Instrumentation to intercept activity lifecycle calls
        try {
            Class<?> atClz = Class.forName("android.app.ActivityThread");
            Method currentATM = atClz.getDeclaredMethod("currentActivityThread");
            currentATM.setAccessible(true);
            // currentActivityThread is static, so invoke takes null as its receiver.
            Object atObj = currentATM.invoke(null);
            // mInstrumentation is the object the framework calls for each activity lifecycle step;
            // replacing it routes those calls through LifecycleInstrumentation.
            Field mIField = atClz.getDeclaredField("mInstrumentation");
            mIField.setAccessible(true);
            Instrumentation PM = (Instrumentation) mIField.get(atObj);
            // If this constructor throws, the set below never runs and the original
            // Instrumentation stays in place.
            Instrumentation hookPM = new LifecycleInstrumentation(PM);
            mIField.set(atObj, hookPM);
        } catch (Throwable e) {
        }
    }

    /**
     * A null listener is ignored, and adding one that is already present changes nothing because
     * the set keeps a single copy.
     */
    public static void addListener(ActivityListener listener) {
        if (listener == null) return;
        listeners.add(listener);
    }

    /**
     * A null listener is ignored, and removing one that was never added has no effect.
     */
    public static void removeListener(ActivityListener listener) {
        if (listener == null) return;
        listeners.remove(listener);
    }

    /**
     * Each before/after pair wraps one call on the original Instrumentation, so "before" runs
     * ahead of the activity's own lifecycle method and "after" runs once it has returned.
     */
    public interface ActivityListener {
        void beforeActivityCreate(Activity activity, Bundle savedInstanceState);

        void afterActivityCreate(Activity activity, Bundle savedInstanceState);

        void beforeActivityDestroy(Activity activity);

        void afterActivityDestroy(Activity activity);

        void beforeActivityPause(Activity activity);

        void afterActivityPause(Activity activity);

        void beforeActivityResume(Activity activity);

        void afterActivityResume(Activity activity);

        void beforeActivityStart(Activity activity);

        void afterActivityStart(Activity activity);

        void beforeActivityStop(Activity activity);

        void afterActivityStop(Activity activity);
    }

    /**
     * Every override follows the same order: before listeners, the original Instrumentation's call,
     * then after listeners. The calls it does not override run on the original's state, copied in.
     */
    private static class LifecycleInstrumentation extends Instrumentation {
        private final Instrumentation realOne;

        /**
         * Copies every non-static field declared on Instrumentation from the original into this
         * object, so inherited methods not overridden here, such as getContext, read the same
         * state as the original. IllegalAccessException propagates to the static block.
         */
        public LifecycleInstrumentation(Instrumentation realOne) throws IllegalAccessException {
            this.realOne = realOne;
            for (Field field : Instrumentation.class.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(this, field.get(realOne));
                }
            }
        }

        /**
         * A listener that throws in the first loop stops the remaining listeners and skips the
         * real call; the exception reaches the framework.
         */
        @Override
        public void callActivityOnCreate(Activity activity, Bundle state) {

            for (ActivityListener listener : listeners) {
                listener.beforeActivityCreate(activity, state);
            }

            // Delegates to the original object rather than to super, so any behaviour of that
            // instance is kept.
            realOne.callActivityOnCreate(activity, state);

            for (ActivityListener listener : listeners) {
                listener.afterActivityCreate(activity, state);
            }
        }

        /**
         * With listeners A then B added, this runs A.before, B.before, the original destroy,
         * A.after, B.after.
         */
        @Override
        public void callActivityOnDestroy(Activity activity) {
            for (ActivityListener listener : listeners) {
                listener.beforeActivityDestroy(activity);
            }

            realOne.callActivityOnDestroy(activity);

            for (ActivityListener listener : listeners) {
                listener.afterActivityDestroy(activity);
            }
        }

        /**
         * The original's pause runs only after every before listener has returned normally.
         */
        @Override
        public void callActivityOnPause(Activity activity) {
            for (ActivityListener listener : listeners) {
                listener.beforeActivityPause(activity);
            }

            realOne.callActivityOnPause(activity);

            for (ActivityListener listener : listeners) {
                listener.afterActivityPause(activity);
            }
        }

        /**
         * After listeners see the activity once its onResume has completed.
         */
        @Override
        public void callActivityOnResume(Activity activity) {
            for (ActivityListener listener : listeners) {
                listener.beforeActivityResume(activity);
            }

            realOne.callActivityOnResume(activity);

            for (ActivityListener listener : listeners) {
                listener.afterActivityResume(activity);
            }
        }

        /**
         * Listeners added during the first loop are not in that loop's snapshot but are in the
         * second loop's.
         */
        @Override
        public void callActivityOnStart(Activity activity) {
            for (ActivityListener listener : listeners) {
                listener.beforeActivityStart(activity);
            }

            realOne.callActivityOnStart(activity);

            for (ActivityListener listener : listeners) {
                listener.afterActivityStart(activity);
            }
        }

        /**
         * The stop listeners follow the same bracket as the others, so the after loop runs only if
         * the original stop call returns normally.
         */
        @Override
        public void callActivityOnStop(Activity activity) {
            for (ActivityListener listener : listeners) {
                listener.beforeActivityStop(activity);
            }

            realOne.callActivityOnStop(activity);

            for (ActivityListener listener : listeners) {
                listener.afterActivityStop(activity);
            }
        }
    }


}
