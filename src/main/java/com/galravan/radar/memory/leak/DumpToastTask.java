/*
 * Shows a long toast on the main thread telling the user that a leak was found and a heap dump is
 * under way; HeapDumpTask posts it.
 */
package com.galravan.radar.memory.leak;

import android.widget.Toast;

import com.galravan.radar.core.Radar;
import com.growingio.android.sdk.autoburry.VdsAgent;

public class DumpToastTask implements Runnable {

    public DumpToastTask(HeapDumpTask task) {
    }

    @Override
    public void run() {
        Toast toast = Toast.makeText(Radar.getContext(), "发现内存泄露，导出Heap，请稍候...", Toast.LENGTH_LONG);
        toast.show();
        VdsAgent.showToast(toast);
    }
}
