/*
 * Background step that reads one saved leak file from the leak directory into the detail
 * activity's leakInfo, then posts DetailRefreshTask to the UI thread to show it.
 */
package com.galravan.radar.memory.leak.view;

import java.io.File;

import com.galravan.radar.core.api.RadarLog;

public class LeakFileLoadTask implements Runnable {
    public final LeakDetailActivity activity;
    public final String fileName;

    public LeakFileLoadTask(LeakDetailActivity activity, String fileName) {
        this.activity = activity;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        File dir = RadarLog.getLeakDir();
        // readLeakInfo returns null on read or JSON errors, so leakInfo can be null when the UI
        // step runs.
        activity.leakInfo = LeakManager.readLeakInfo(new File(dir, fileName));
        activity.runOnUiThread(new DetailRefreshTask(this));
    }
}
