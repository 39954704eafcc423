/*
 * Coordinates leak checking across three threads. watch registers an object in RefWatcher and, in
 * non-immediate mode, schedules LeakCheckTask on the leak thread. That task collects references
 * still reachable after a GC, buffers them in pendingLeaks, and decides from the mode, app exit
 * state and pending count when to pass a batch to HeapDumpTask on the analyze thread. The remote
 * service's connection then runs AnalyzeTask, whose result key is parsed by handleAnalysisResult
 * and forwarded to the listener. appExited is shared with AppForegroundListener, and pendingLeaks
 * changes under the task's lock.
 */
package com.galravan.radar.memory.leak;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;

import app.util.CommonUtils;
import com.galravan.radar.core.api.RadarLog;
import com.galravan.radar.core.util.BackgroundExecutor;
import com.galravan.radar.memory.leak.view.LeakManager;
import com.galravan.radar.memory.leakcanary.LeakTrace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

public class LeakWatcher<T> {
    
    public interface DelayPolicy {
    }
    
    /**
     * Set true on going to background and false on returning, by AppForegroundListener. The check
     * task reads it to decide whether analysis may start.
     */
    public AtomicBoolean appExited = new AtomicBoolean(false);
    
    public final RefWatcher refWatcher = new RefWatcher();
    
    /**
     * When true, checks are only scheduled on going to background, and analysis waits for app
     * exit. When false, every watch schedules a check, and analysis can start in the foreground
     * once enough leaks are pending.
     */
    public final boolean immediateAnalysis;
    
    /**
     * The leak thread runs the check task, which forces GC and sleeps. The separate analyze thread
     * runs the heap dump and analysis, so a long analysis does not delay checks.
     */
    public HandlerThread leakThread = new HandlerThread("radar_leak_thread");
    
    public Handler backgroundHandler;
    
    public HandlerThread analyzeThread;
    
    /**
     * One shared instance, so removeCallbacks here and in AppForegroundListener cancels the same
     * queued check.
     */
    public LeakCheckTask checkTask;
    
    public Handler analyzeHandler;
    
    /**
     * Read only as a LeakWatcherListener. If it is null in non-immediate mode, there is no count
     * threshold or notification, and any pending leak goes straight to analysis.
     */
    public DelayPolicy delayPolicy;
    
    public LeakListener<T> listener;
    
    public Handler mainHandler;
    
    public LeakWatcher(boolean immediate) {
        // HandlerThread.getLooper returns null for a thread that has not started, so both threads
        // are started before their handlers are built.
        leakThread.start();
        analyzeThread = new HandlerThread("leak_analyze");
        analyzeThread.start();
        analyzeHandler = new Handler(analyzeThread.getLooper());
        backgroundHandler = new Handler(leakThread.getLooper());
        checkTask = new LeakCheckTask();
        this.immediateAnalysis = immediate;
        mainHandler = new Handler(Looper.getMainLooper());
        BackgroundExecutor.execute(new WatcherInit(this));
    }
    
    /**
     * Failures, including RefWatcher's null checks, are logged rather than thrown back into
     * lifecycle callbacks.
     */
    public void watch(Object watchedReference, T referenceValue) {
        try {
            refWatcher.watch(watchedReference, "", referenceValue);
            if (!immediateAnalysis) {
                //延迟5s发车
                backgroundHandler.removeCallbacks(checkTask);
                // Rescheduling on every watch debounces checks. For example, destroys at 0 s, 2 s
                // and 4 s lead to a single check at 9 s.
                backgroundHandler.postDelayed(checkTask, 5000);
            }
        } catch (Throwable throwable) {
            RadarLog.error(throwable);
        }
    }
    
    public class LeakCheckTask implements Runnable {

        public final LeakWatcher<T> watcher = LeakWatcher.this;
        
        /**
         * Reachable references carried over between runs until a batch is analysed. Additions and
         * removals happen under lock, because flushPending may drain the set from another thread.
         */
        public Set<WatchedReference> pendingLeaks = new HashSet<>();
        
        public ReentrantLock lock = new ReentrantLock();
        
        @Override
        public void run() {
            Set<WatchedReference> newLeaks;
            try {
                // collectLeaks returns null when nothing survived, nothing was watched or a
                // debugger is attached; an exception is treated the same way.
                newLeaks = refWatcher.collectLeaks();
            } catch (Throwable e) {
                RadarLog.error(e);
                newLeaks = null;
            }
            try {
                String str = newLeaks == null ? "empty"
                        : Arrays.toString(newLeaks.toArray(new WatchedReference[0]));
                RadarLog.info("泄露的组件: " + str);
                if (newLeaks != null) {
                    try {
                        lock.lock();
                        pendingLeaks.addAll(newLeaks);
                    } finally {
                        lock.unlock();
                    }
                }
                // Nothing buffered from this or any earlier run, so there is nothing to analyse.
                if (pendingLeaks.isEmpty()) {
                    return;
                }
                // Non-immediate mode. In the foreground, analysis waits until at least 5 leaks are
                // pending; below that a count notification is shown and the run returns, and once
                // the count is reached the notification is cancelled. Example: 3 pending shows 3
                // and returns, and a later run reaching 5 proceeds. In the background, any pending
                // leak is analysed and the notification is cancelled.
                if (!immediateAnalysis) {
                    if (delayPolicy != null) {
                        if (!appExited.get()) {
                            int leakCount = pendingLeaks.size();
                            boolean waitAppExit = appExited.get();
                            boolean flag =
                                    leakCount >= 5 && !waitAppExit;
                            // Notifications are shown or cancelled only while the policy's kit is
                            // running; the threshold applies either way.
                            if (((LeakWatcherListener) delayPolicy).kit.isRunning) {
                                if (!flag) {
                                    LeakManager.getInstance()
                                            .showLeakCountNotification(leakCount);
                                } else {
                                    LeakManager.getInstance()
                                            .cancelNotification();
                                }
                            }
                            if (!flag) { //pending count < 5
                                RadarLog.info(
                                        "leak interpolator return false, delay analyze leak");
                                return;
                            }
                        } else if (((LeakWatcherListener) delayPolicy).kit.isRunning) {
                            LeakManager.getInstance().cancelNotification();
                        }
                        
                    }
                } else if (!appExited.get()) {
                    RadarLog.info("app is not exit, return");
                    return; //if app not exit, not check leak
                }
                // The batch is moved out under the lock so that a concurrent flushPending and this
                // run never analyse the same references twice.
                Set<WatchedReference> leaks = new HashSet<>();
                try {
                    lock.lock();
                    leaks.addAll(pendingLeaks);
                    pendingLeaks.clear();
                } finally {
                    lock.unlock();
                }
                if (!leaks.isEmpty()) {
                    scheduleAnalysis(leaks);
                }
            } catch (Throwable e) {
                RadarLog.error(e);
            }
        }
        
        @SuppressLint("NewThread")
        public final void scheduleAnalysis(Set<WatchedReference> leaks) {
            // Heap dump and analysis are queued on the analyze thread in the order batches arrive.
            analyzeHandler.post(new HeapDumpTask(this, leaks));
        }
        
        /**
         * Analyses whatever is pending right away, skipping the mode, exit and count checks
         * applied in run.
         */
        public final void flushPending() {
            Set<WatchedReference> leaks = new HashSet<>();
            try {
                lock.lock();
                leaks.addAll(pendingLeaks);
                pendingLeaks.clear();
            } finally {
                lock.unlock();
            }
            if (!leaks.isEmpty()) {
                scheduleAnalysis(leaks);
            }
        }
    }
    
    public interface LeakListener<T> {
    }
    
    /**
     * Carries one batch's payloads, keyed by reference key, plus the process name to the remote
     * analysis service. On connect it posts AnalyzeTask to the analyze thread instead of making
     * the binder call on the thread that delivers the callback.
     */
    public class RemoteAnalyzeConnection implements ServiceConnection {
        
        public final HashMap<String, T> referenceMap;
        public final String processName;
        
        public RemoteAnalyzeConnection(HashMap<String, T> referenceMap,
                String processName) {
            this.referenceMap = referenceMap;
            this.processName = processName;
        }
        
        /**
         * 所属的LeakWatcher
         */
        public LeakWatcher<T> outer() {
            return LeakWatcher.this;
        }
        
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            analyzeHandler.post(new AnalyzeTask(this, service));
        }
        
        /**
         * set列表转List
         */
        public final List<String> keyList() {
            // The keys are copied into a new list in the map's iteration order, so the list sent
            // out is independent of the map.
            Set<String> keySet = referenceMap.keySet();
            List<String> keysList = new ArrayList<>();
            for (String key : keySet) {
                keysList.add(key);
            }
            return keysList;
        }
        
        @Override
        public void onServiceDisconnected(ComponentName name) {
        
        }
    }
    
    /**
     * 分析任务检测结果
     *
     * @param resKey       分析的key file path
     * @param referenceMap key: 引用的key, value: 负载信息
     */
    public final void handleAnalysisResult(String resKey,
            HashMap<String, T> referenceMap) {
        // resKey names a result file. The file is parsed, and every found, non-excluded trace with
        // elements is logged and passed to the listener together with the payload stored under its
        // referenceKey.
        try {
            LeakResultHolder resultHolder = RadarLog.parseLeakResult(resKey);
            if (resultHolder != null) {
                LeakAnalyzeResult[] results = resultHolder.getResults();
                // A parsed holder with no results means the analysis found nothing to report.
                if (results == null || results.length == 0) {
                    RadarLog.info("收到泄露分析结果: null");
                    return;
                }
                for (LeakAnalyzeResult analyzeResult : results) {
                    if (analyzeResult != null && analyzeResult.leakFound) {
                        LeakTrace leakTrace = analyzeResult.leakTrace;
                        if (leakTrace != null && leakTrace.elements != null
                                && !leakTrace.elements.isEmpty()) {
                            // Excluded leaks are logged but never reach the listener.
                            if (analyzeResult.excludedLeak) {
                                RadarLog.warn("泄露为exclude类型，不上报");
                                continue;
                            }
                            String leakDesc = leakTrace.toString();
                            RadarLog.warn("内存它漏...漏了！！！！！！");
                            RadarLog.warn(leakDesc);
                            if (null == listener) {
                                continue;
                            }
                            ((LeakResultHandler) listener).handleLeak(leakTrace,
                                    referenceMap.get(analyzeResult.referenceKey));
                        }
                    }
                }
            } else {
                RadarLog.warn("获取分析结果出错");
            }
        } catch (Throwable throwable) {
            RadarLog.error(throwable);
        } finally {
            // The result file is deleted on every path, including empty results, parse failures
            // and listener exceptions.
            CommonUtils.deleteFile(resKey);
        }
    }
}
