/*
 * Tracks watched objects through weak references keyed by random UUIDs, and finds those that
 * survive a forced GC. watch registers each object on a shared reference queue. collectLeaks
 * drains the queue to drop collected keys, forces GC and finalization, and drains it again. It
 * then returns the references whose referent is still alive and empties the watched map.
 */
package com.galravan.radar.memory.leak;

import android.os.Debug;

import com.galravan.radar.core.api.RadarLog;

import java.lang.ref.ReferenceQueue;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class RefWatcher {
    
    public final ReferenceQueue<Object> referenceQueue = new ReferenceQueue<>();
    
    /**
     * Keyed by the UUID created in watch. The map is concurrent because watch and collectLeaks may
     * run on different threads.
     */
    public final Map<String, Object> watchedKeys = new ConcurrentHashMap<>();

    public RefWatcher() {
    }
    
    /**
     * 收集内存泄露组件
     */
    public Set<WatchedReference> collectLeaks() {
        KeyedWeakReference ref;
        while ((ref = (KeyedWeakReference)referenceQueue.poll()) != null) {
            // Each enqueued reference carries its UUID key, so collected objects drop out of the
            // map here.
            watchedKeys.remove(ref.key);
        }
        if (Debug.isDebuggerConnected() || watchedKeys.isEmpty()) {
            return null;
        }
        // GC is forced only when something is still watched, since the first drain may already
        // have cleared the map.
        Runtime.getRuntime().gc();
        try {
            Thread.sleep(100);
            /**
             * 主动执行gc时，如何确保gc执行完毕？
             * 没有一个确定的策略，采用sleep一定的时间确保gc完成
             */
        } catch (InterruptedException ex) {
            throw new AssertionError();
        }
        // Running finalization after GC lets objects released by finalizers be enqueued before the
        // second drain.
        System.runFinalization();
        while ((ref = (KeyedWeakReference)referenceQueue.poll()) != null) {
            watchedKeys.remove(ref.key);
        }
        if (watchedKeys.isEmpty()) {
            return null;
        }
        Set<WatchedReference> leaks = new HashSet<>();
        
        Iterator<Map.Entry<String, Object>> it =
                watchedKeys.entrySet().iterator();
        // Every remaining entry is removed, so each watched object is reported at most once. An
        // entry whose referent was cleared but not yet enqueued is dropped without being reported.
        while (it.hasNext()) {
            WatchedReference weakRef =
                    (WatchedReference)it.next().getValue();
            if (weakRef.keyedRef.get() != null) {
                leaks.add(weakRef);
            }
            it.remove();
        }
        // Returns null rather than an empty set when nothing is still reachable.
        return leaks.isEmpty() ? null : leaks;
    }
    
    public void watch(Object leak, String key, Object tag) {
        RadarLog.checkNotNull(leak, "watchedReference");
        RadarLog.checkNotNull(key, "referenceName");
        String uuid = UUID.randomUUID().toString();
        this.watchedKeys.put(uuid, new WatchedReference(leak, uuid, key,
                tag, referenceQueue));
    }
}
