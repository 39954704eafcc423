/*
 * Binder side of the leak analysis interface: analyzeLeak runs the service's analyzeHeap on
 * BackgroundExecutor, blocks the calling binder thread on a latch until that finishes, and then
 * returns the encoded result string.
 */
package com.galravan.radar.memory.leak;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import com.galravan.radar.core.ILeakAnalyzeInterface;
import com.galravan.radar.core.api.RadarLog;
import com.galravan.radar.core.util.BackgroundExecutor;

public class LeakAnalyzerBinder extends ILeakAnalyzeInterface.Stub {

    public final LeakAnalyzerService service;

    public LeakAnalyzerBinder(LeakAnalyzerService service) {
        this.service = service;
    }

    @Override
    public String analyzeLeak(List<String> keys, String heapFilePath) {
        String[] results = new String[1];
        final CountDownLatch latch = new CountDownLatch(1);
        BackgroundExecutor.execute(new LeakAnalysisTask(this, results, keys, heapFilePath, latch));
        try {
            // If the wait is interrupted, the result slot may still be empty, and null is
            // returned.
            latch.await();
        } catch (InterruptedException e) {
            RadarLog.error(e);
        }
        return results[0];
    }
}
