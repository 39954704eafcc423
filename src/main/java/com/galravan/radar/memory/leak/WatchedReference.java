/*
 * Pairs a KeyedWeakReference to a watched object, registered on RefWatcher's queue under its UUID
 * key, with a payload tag. The tag is handed back with the analysis result, and toString prints
 * both for logs.
 */
package com.galravan.radar.memory.leak;

import java.lang.ref.ReferenceQueue;

/**
 * 弱引用
 */
public class WatchedReference {
    /**
     * 被监视对象的弱引用
     */
    public final KeyedWeakReference keyedRef;

    /**
     * 负载信息
     */
    public final Object tag;

    public WatchedReference(Object watched, String key, String resourceName,
                            Object tag,
                            ReferenceQueue<Object> queue) {
        this.keyedRef = new KeyedWeakReference(watched, key, resourceName, queue);
        this.tag = tag;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("TagWeakReference{");
        sb.append("tag=").append(tag);
        sb.append(", keyedWeakReference=").append(keyedRef);
        sb.append('}');
        return sb.toString();
    }
}
