/*
 * Runs heap analysis on a background thread for LeakAnalyzerBinder, storing the encoded result in
 * the first slot of a shared array and then counting down the latch. The countDown sits in
 * finally, so the waiting caller is released even if analysis throws, and the slot stays null in
 * that case.
 */
package com.galravan.radar.memory.leak;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public class LeakAnalysisTask implements Runnable {
    public final CountDownLatch latch;
    public final List keys;
    public final String heapFilePath;
    public final String[] results;
    public final LeakAnalyzerBinder binder;

    public LeakAnalysisTask(LeakAnalyzerBinder binder, String[] results, List keys,
                            String heapFilePath, CountDownLatch latch) {
        this.binder = binder;
        this.results = results;
        this.keys = keys;
        this.heapFilePath = heapFilePath;
        this.latch = latch;
    }


    @Override
    public void run() {
        try {
            results[0] = binder.service.analyzeHeap(keys, heapFilePath);
        } finally {
            latch.countDown();
        }
    }
}
