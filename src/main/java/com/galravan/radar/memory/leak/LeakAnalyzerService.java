/*
 * Service that takes a heap dump path and the keys of suspected leaks, runs LeakHeapAnalyzer on
 * the file and returns the findings as a string from RadarLog.encodeResults. Callers bind to it
 * and call through LeakAnalyzerBinder; onBind returns the single binder created in the
 * constructor. The heap file is deleted after analysis whether it succeeds or fails, and errors
 * come back as an encoded single failure result instead of being thrown to the caller.
 */
package com.galravan.radar.memory.leak;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.galravan.radar.core.api.RadarLog;
import com.galravan.radar.memory.leakcanary.LeakHeapAnalyzer;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class LeakAnalyzerService extends Service {

    public IBinder binder;

    public LeakAnalyzerService() {
        binder = new LeakAnalyzerBinder(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        RadarLog.info("LeakAnalyzerService onBind", new Object[0]);
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VdsAgent.onBroadcastServiceIntent(intent);
        RadarLog.info("LeakAnalyzerService onStartCommand", new Object[0]);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 分析堆栈 泄漏对象
     *
     * @param keys         泄漏对象keys
     * @param heapFilePath heap文件本地路径
     * @return String
     */
    public final String analyzeHeap(List<String> keys, String heapFilePath) {
        try {
            // The exception thrown here is caught by the outer catch and becomes the encoded
            // failure result.
            if (keys == null || keys.size() == 0) {
                // 如果检测后，没有泄漏，所有watch的对象已经被GC，删除堆栈文件
                RadarLog.info("dumpHeap empty return", new Object[0]);
                deleteHeapFile(heapFilePath);
                throw new IllegalArgumentException("keys isEmpty");
            }

            // A missing or empty path is handled the same way: cleanup, then an encoded failure.
            if (TextUtils.isEmpty(heapFilePath) || !new File(heapFilePath).exists()) {
                RadarLog.info("heap file not exit", new Object[0]);
                deleteHeapFile(heapFilePath);
                throw new IllegalArgumentException("heapFilePath isEmpty");
            }

            //分析堆栈文件
            RadarLog.info("start analyzer leak", new Object[0]);
            long startTime = System.currentTimeMillis();
            try {
                // Encoding the array turns the findings into one String that can be returned
                // across the binder interface.
                LeakAnalyzeResult[] leakInfo = new LeakHeapAnalyzer().analyze(new File(heapFilePath), keys.toArray(new String[0]));
                RadarLog.info("leak info: " + Arrays.toString(leakInfo), new Object[0]);
                RadarLog.info("analyze heap use time: " + (System.currentTimeMillis() - startTime), new Object[0]);
                deleteHeapFile(heapFilePath);
                return RadarLog.encodeResults(leakInfo);
            } catch (Throwable t) {
                RadarLog.error(t);
                deleteHeapFile(heapFilePath);
                // The failure result carries the stack trace text in failure, with leakFound false
                // and duration -1.
                return RadarLog.encodeResults(new LeakAnalyzeResult[]{
                        new LeakAnalyzeResult(false, "", null, android.util.Log.getStackTraceString(t), -1, true, null)
                });
            }
        } catch (Throwable t) {
            RadarLog.error(t);
            return RadarLog.encodeResults(new LeakAnalyzeResult[]{
                    new LeakAnalyzeResult(false, "", null, android.util.Log.getStackTraceString(t), -1, true, null)
            });
        }
    }

    /**
     * Ignores empty paths and directories; a delete that returns false is ignored, and a thrown
     * error is only logged.
     */
    public final void deleteHeapFile(String heapFilePath) {
        if (TextUtils.isEmpty(heapFilePath)) {
            return;
        }
        File heapFile = new File(heapFilePath);
        if (heapFile.exists() && !heapFile.isDirectory()) {
            try {
                heapFile.delete();
            } catch (Throwable t) {
                RadarLog.error(t);
            }
        }
    }

}
