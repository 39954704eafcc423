/*
 * Each observer starts its own named consumer thread in its constructor. onRecord puts items on an
 * unbounded deque, which that thread drains.
 */
package com.galravan.radar.core.observer;

import com.galravan.radar.core.api.RadarLog;

import java.util.concurrent.LinkedBlockingDeque;

public abstract class QueueObserver<D> extends ActiveObserver<D> {

    Thread thread;

    LinkedBlockingDeque<D> queue = new LinkedBlockingDeque<>();

    public QueueObserver() {
        RadarLog.logInfo("开启消费线程，已经缓存数据 count=" + queue.size());
        this.thread = new Thread(new QueueConsumer(this));
        thread.setName("Radar-" + this.getClass().getSimpleName() + "-Thread");
        thread.start();
    }

    public void onRecord(D data) {
        try {
            // The deque has no capacity limit, so put only waits on the internal lock and never on
            // free space.
            queue.put(data);
            RadarLog.logInfo("缓存日志 " + queue.size() + "  observable " + running);
        } catch (InterruptedException e) {
            RadarLog.logThrowable(e);
        }
    }
}
