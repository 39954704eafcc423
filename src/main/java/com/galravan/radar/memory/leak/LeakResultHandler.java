/*
 * Receives each leak trace that LeakWatcher finds. For every registered listener with a non-empty
 * trace, it records a LeakLog carrying the trace and the payload's page path and name. While that
 * listener's kit is running, it also stores the leak in LeakManager.
 */
package com.galravan.radar.memory.leak;

import com.galravan.radar.memory.leak.bean.LeakPayload;
import com.galravan.radar.memory.leak.view.LeakManager;
import com.galravan.radar.memory.leakcanary.LeakTrace;
import com.galravan.radar.memory.leakcanary.LeakTraceElement;

import java.util.List;

public class LeakResultHandler implements LeakWatcher.LeakListener<LeakPayload> {
    public final LeakModule mLeakModule;

    public LeakResultHandler(LeakModule leakModule) {
        this.mLeakModule = leakModule;
    }

    public void handleLeak(LeakTrace leakInfo, Object tag) {
        // The tag is the payload stored with the reference in watch, looked up by reference key in
        // LeakWatcher.handleAnalysisResult.
        LeakPayload leakPayload = (LeakPayload) tag;
        // With no listeners added the leak is neither logged nor saved.
        if (mLeakModule.listeners == null) {
            return;
        }
        for (ILeakModule.Listener listener : mLeakModule.listeners) {
            if (listener != null) {
                // Listeners are required to be LeakConfigListener instances, since their kit is
                // used for recording.
                LeakConfigListener marker = (LeakConfigListener) listener;
                if (leakInfo != null) {
                    List<LeakTraceElement> traces = leakInfo.elements;
                    // Traces with no elements are not reported.
                    if (traces != null && !traces.isEmpty()) {
                        // Each listener gets its own LeakLog, so two listeners produce two
                        // separate entries and leak files.
                        LeakLog leakLog = new LeakLog();
                        leakLog.leakInfo = leakInfo;
                        leakLog.pagePath = leakPayload.getPagePath();
                        leakLog.setCompletePageName(leakPayload.getPageName());
                        marker.kit.recordLog(leakLog);
                        if (marker.kit.isRunning) {
                            LeakManager.getInstance().saveLeak(leakInfo,
                                    leakPayload.getPagePath(), leakPayload.getPageName());
                        }
                    }
                }
            }
        }
    }
}
