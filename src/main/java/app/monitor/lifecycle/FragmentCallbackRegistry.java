/*
 * Holds the set of fragment observers and, on first load, registers ActivityFragmentRegistrar so
 * fragment events flow to defaultCallbacks.
 */
package app.monitor.lifecycle;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class FragmentCallbackRegistry {

    public static Set<FragmentCallbacks> callbacks = new CopyOnWriteArraySet<>();

    static {
        ActivityLifecycleMonitor.addListener(new ActivityFragmentRegistrar());
    }

    public static FragmentCallbacks defaultCallbacks = new FragmentCallbacksDispatcher();
}
