/*
 * Dumps the Java heap to a timestamped .hprof file and hands it, with the keys of the still-held
 * references, to LeakAnalyzerService over a bound connection. It goes ahead only when immediate
 * analysis is enabled or the app has exited. With immediate analysis while the app is still
 * running, it first posts a toast and pauses half a second.
 */
package com.galravan.radar.memory.leak;

import android.content.Context;
import android.content.Intent;
import android.os.Debug;

import com.galravan.radar.core.Radar;
import com.galravan.radar.core.api.RadarLog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

public class HeapDumpTask implements Runnable {

    public final Set leakedRefs;
    public final LeakWatcher.LeakCheckTask owner;

    public HeapDumpTask(LeakWatcher.LeakCheckTask owner, Set leakedRefs) {
        this.owner = owner;
        this.leakedRefs = leakedRefs;
    }

    @Override
    public void run() {
        try {
            // Maps each reference's key to its tag; the connection receives this map alongside the
            // file path.
            HashMap keysWatched = new HashMap();
            for (Object ref : leakedRefs) {
                WatchedReference reference = (WatchedReference) ref;
                Object tag = reference.tag;
                String name = reference.keyedRef.key;
                keysWatched.put(name, tag);
            }
            // Analysis is skipped while the app is running unless immediate analysis is on.
            if (!owner.watcher.immediateAnalysis && !owner.watcher.appExited.get()) {
                RadarLog.info("app is foreground, stop analyze leak", new Object[0]);
                return;
            }
            File heapDumpFile = null;
            File heapDumpDir = RadarLog.getHeapDumpDir();
            // The dump directory must already exist; this task does not create it.
            if (!heapDumpDir.isDirectory()) {
                RadarLog.info("创建内存堆栈存储文件失败，停止分析", new Object[0]);
                return;
            } else {
                RadarLog.info("开始导出堆栈文件", new Object[0]);
            }
            if (owner.watcher.immediateAnalysis && !owner.watcher.appExited.get()) {
                owner.watcher.mainHandler.post(new DumpToastTask(this));
                Thread.sleep(500);
            }
            long startTime = System.currentTimeMillis();
            SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS");
            String fileName = dataFormat.format(new Date(startTime)) + ".hprof";
            heapDumpFile = new File(heapDumpDir, fileName);
            try {
                // On an I/O failure the dump is abandoned and no analysis is bound.
                Debug.dumpHprofData(heapDumpFile.getAbsolutePath());
            } catch (IOException e) {
                RadarLog.error(e);
                return;
            }
            RadarLog.info("导出堆栈耗时: " + (System.currentTimeMillis() - startTime), new Object[0]);
            Thread.sleep(500);
            //绑定服务 开始分析 heap文件
            Intent intent = new Intent(Radar.getContext(), LeakAnalyzerService.class);
            Radar.getContext().bindService(intent,
                    owner.watcher.new RemoteAnalyzeConnection(keysWatched, heapDumpFile.getAbsolutePath()),
                    Context.BIND_AUTO_CREATE);
        } catch (Throwable t) {
            RadarLog.error(t);
        }
    }

}
