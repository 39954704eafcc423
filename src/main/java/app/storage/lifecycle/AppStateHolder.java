/*
 * Process-wide foreground flag and the string-keyed listeners that LifecycleTracker and
 * AppExitTask notify.
 */
package app.storage.lifecycle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppStateHolder {

    public static Map<String, AppStateListener> listeners = new ConcurrentHashMap<>();

    public static volatile boolean appForeground = false;

    public interface AppStateListener {}
}
