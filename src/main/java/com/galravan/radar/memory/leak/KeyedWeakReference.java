/*
 * Weak reference to a watched object, labelled with a key and a name, which the JVM enqueues on
 * the given queue after the object is collected. All four constructor arguments go through
 * RadarLog.checkNotNull, and toString shows null for the object once it has been cleared.
 */
package com.galravan.radar.memory.leak;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

import com.galravan.radar.core.api.RadarLog;

public class KeyedWeakReference extends WeakReference<Object> {
    public final String key;
    public final String name;

    public KeyedWeakReference(Object referent, String key, String name,
                              ReferenceQueue<Object> referenceQueue) {
        super(RadarLog.checkNotNull(referent, "referent"), RadarLog.checkNotNull(referenceQueue, "referenceQueue"));
        this.key = RadarLog.checkNotNull(key, "key");
        this.name = RadarLog.checkNotNull(name, "name");
    }

    @Override
    public String toString() {
        return "KeyedWeakReference{"
                + "key='"
                + key
                + '\''
                + ", name='"
                + name
                + '\''
                + ", object='"
                + get()
                + '\''
                + '}';
    }
}
