/*
 * Before each activity's own onCreate runs, attaches fragment lifecycle callbacks to that
 * activity's fragment managers so that fragment events reach
 * FragmentCallbackRegistry.defaultCallbacks. From API 26 the framework FragmentManager gets a
 * FragmentCallbacksWrapper. The activity's class chain is then walked for a support or AndroidX
 * FragmentActivity, whose support manager gets the matching wrapper. Each activity gets fresh
 * wrapper objects, but all of them forward to the one shared defaultCallbacks instance.
 */
package app.monitor.lifecycle;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.galravan.apm.framework.page.AndroidXFragmentLifecycleCallbacksWrapper;
import com.galravan.apm.framework.page.SupportFragmentLifecycleCallbacksWrapper;

/**
 * Registers fragment lifecycle callbacks on every activity before it is created.
 */
public final class ActivityFragmentRegistrar extends ActivityCallbacksAdapter {

    @Override
    public void beforeActivityCreate(Activity activity, Bundle savedInstanceState) {
        // The framework FragmentManager has registerFragmentLifecycleCallbacks only from API 26,
        // which is why the check is against O.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            android.app.FragmentManager fragmentManager = activity.getFragmentManager();
            FragmentCallbacksWrapper callbacks = new FragmentCallbacksWrapper(FragmentCallbackRegistry.defaultCallbacks);
            // Passing true makes the callbacks fire for fragments in child managers as well as for
            // top-level ones.
            fragmentManager.registerFragmentLifecycleCallbacks(callbacks, true);
        }

        // Walk up the class hierarchy looking for a FragmentActivity
        Class<?> aClass = activity.getClass();
        // Any Throwable from the walk, the cast or the registration is dropped, so the activity's
        // creation goes on without these fragment callbacks.
        try {
            // The loop stops at Object or at a null superclass. For example, MyActivity extends
            // AppCompatActivity extends androidx FragmentActivity matches on the third step.
            while (aClass != Object.class && aClass != null) {
                String className = aClass.getName();
                if ("android.support.v4.app.FragmentActivity".equals(className)) {
                    FragmentActivity fragmentActivity = FragmentActivity.class.cast(activity);

                    androidx.fragment.app.FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                    SupportFragmentLifecycleCallbacksWrapper callbacks = new SupportFragmentLifecycleCallbacksWrapper(FragmentCallbackRegistry.defaultCallbacks);

                    fragmentManager.registerFragmentLifecycleCallbacks(callbacks, true);
                    // Only the first match registers; break keeps one activity from getting a
                    // second support-manager registration.
                    break;
                } else if ("androidx.fragment.app.FragmentActivity".equals(className)) {

                    FragmentActivity fragmentActivity = FragmentActivity.class.cast(activity);

                    androidx.fragment.app.FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                    AndroidXFragmentLifecycleCallbacksWrapper callbacks = new AndroidXFragmentLifecycleCallbacksWrapper(FragmentCallbackRegistry.defaultCallbacks);

                    fragmentManager.registerFragmentLifecycleCallbacks(callbacks, true);
                    break;
                }
                aClass = aClass.getSuperclass();
            }
        } catch (Throwable ignore) {
        }
    }

}
