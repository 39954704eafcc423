/*
 * Adds batching to the queue consumer: maxBatch caps the queued items passed to one onBatch call,
 * and a value of zero or less drains everything queued.
 */
package com.galravan.radar.core.observer;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public abstract class BatchObserver<D> extends QueueObserver<D> {

    public List<D> batch = new ArrayList<>();

    public abstract void onBatch(List<D> batch);
    public int maxBatch = -1;
    public BatchListener<D> listener;

    public BatchObserver(int maxBatch) {
        this.maxBatch = maxBatch;
    }

    public BatchObserver() {
    }

    public interface BatchListener<D> {
    }
}
