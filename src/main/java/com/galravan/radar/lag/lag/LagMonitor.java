/*
 * Measures each main-thread message by installing itself as the main Looper's message Printer,
 * which Looper calls once before and once after dispatching a message. println treats those calls
 * as alternating start and end marks, turning the stack sampler on between them and draining its
 * stacks at the end. A message slower than the threshold but at most 5 seconds long gets its page
 * info captured and is handed to a RecordTask on BackgroundExecutor. That task calls recordLag to
 * sample CPU usage, build a PageLagLog and pass it to the LagKit behind the LagLogSink listener.
 */
package com.galravan.radar.lag.lag;

import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Printer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.List;

import org.json.JSONArray;

import com.galravan.radar.core.api.RadarLog;
import com.galravan.radar.core.config.PerformConfig;
import com.galravan.radar.core.pagepath.PagePathTracker;
import com.galravan.radar.core.stacktrace.StackTraceCollector;
import com.galravan.radar.core.util.BackgroundExecutor;
import com.galravan.radar.memory.leak.view.LagDetailActivity;

/**
 * 实时检测卡顿
 */
public class LagMonitor implements Printer {

    public long thresholdMillis = 240;

    public long startNanos;
    public boolean measuring = false;

    public Listener listener;

    /** Pour capturer les stacks des threads de l'application */
    public StackTraceCollector stackSampler = new StackTraceCollector(false);

    public void start() {
        long THRESHOLD = 240;
        // The configured "lag" value can only raise the threshold: a configured 100 gives 240, a
        // configured 500 gives 500.
        thresholdMillis = Math.max(PerformConfig.SingletonHolder.INSTANCE.getLongValue("lag", THRESHOLD), THRESHOLD);
        Looper.getMainLooper().setMessageLogging(this);
        stackSampler.register();
    }

    @Override
    public void println(String x) {
        // The Printer text x is ignored; start and end are told apart only by the measuring flag,
        // so the calls must come in strict pairs.
        if (!measuring) { //开始计时
            startNanos = System.nanoTime();
            measuring = true;
            stackSampler.enabled = true;
        } else {
            long endNanos = System.nanoTime(); //结束计时计算卡顿时间
            List<StackTraceElement[]> stackTraces = stackSampler.drainStacks();
            stackSampler.enabled = false;
            measuring = false;
            //如何取消了这次任务
            if (stackTraces == null ||
                    stackTraces.isEmpty() ||
                    startNanos == 0) {
                // A message with no sampled stacks, or a zero start time, is not reported.
                return;
            }
            //页面卡顿时间
            long lagTime = (endNanos - startNanos) / 1000000;
            //如果超过阀值则认为有卡顿，卡顿超过5s的不上报
            if (lagTime > thresholdMillis && lagTime <= 5 * 1000) {
                // Reached when, for example, 300,500,000 ns elapsed: integer division gives 300
                // ms, which beats the default 240 and stays under 5000; a 6,000 ms message never
                // gets here.
                String pageName = PagePathTracker.getInstance().getCurrentPath();
                String pagePath = PagePathTracker.getInstance().getCurrentPage();
                JSONArray jsonArray = PagePathTracker.getInstance().toJsonArray();

                // Page data is read on the main thread at the end of the lag. RecordTask takes
                // pagePath before pageName, the reverse of this order, so the log's pageName ends
                // up as getCurrentPage() and its complete page name as getCurrentPath().
                BackgroundExecutor.execute(new RecordTask(this, stackTraces, pageName, pagePath, jsonArray, startNanos, endNanos));
            }
        }

    }


    /**
     * Runs on the executor thread; startMillis and endMillis arrive already converted to
     * milliseconds.
     */
    public final void recordLag(List<StackTraceElement[]> stackTraces, String pagePath, String pageName, JSONArray jsonArray,
                   long startMillis, long endMillis) {

        float cpuRate = 0.0F;

        long startCpuTime = System.currentTimeMillis();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Process process = null;
            try {
                process = Runtime.getRuntime().exec("top -n 1");
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(process.getInputStream()));
                String line = null;

                int cpuIndex = -1;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (TextUtils.isEmpty(line)) {
                        continue;
                    }
                    // A header line containing "CPU" sets which whitespace-separated column holds
                    // the CPU value for the process row read later.
                    int tempIndex = getCPUIndex(line);
                    if (tempIndex != -1) {
                        cpuIndex = tempIndex;
                        continue;
                    }
                    String pid = android.os.Process.myPid() + "";
                    if (line.startsWith(pid)) {
                        if (cpuIndex == -1) {
                            continue;
                        }
                        String[] param = line.split("\\s+");
                        if (param.length <= cpuIndex) {
                            continue;
                        }
                        String cpu = param[cpuIndex];
                        if (cpu.endsWith("%")) {
                            cpu = cpu.substring(0, cpu.lastIndexOf("%"));
                        }
                        // The value is divided by the processor count: "40%" with 4 processors
                        // gives 10.0.
                        float rate = Float.parseFloat(cpu)/Runtime.getRuntime().availableProcessors();
                        cpuRate = rate;
                        break;
                    }
                }
            } catch (IOException | NumberFormatException e) {
                e.printStackTrace();
            } finally {
                if (process != null) {
                    process.destroy();
                }
            }
        } else {
            //  /proc/$pid/stat
            try {
                // Both stat files are opened once and kept in RadarLog static fields; later calls
                // rewind them with seek(0) to read fresh counters.
                if (RadarLog.procStatReader == null || RadarLog.pidStatReader == null) {
                    RadarLog.procStatReader = new RandomAccessFile("/proc/stat", "r");
                    RadarLog.pidStatReader = new RandomAccessFile("/proc/" + android.os.Process.myPid() + "/stat", "r");
                } else {
                    RadarLog.procStatReader.seek(0L);
                    RadarLog.pidStatReader.seek(0L);
                }
                String cpuStatStr = RadarLog.procStatReader.readLine();
                String processStatStr = RadarLog.pidStatReader.readLine();
                // Splitting on single spaces leaves an empty token after "cpu" because of its
                // double space, so indices 2 to 8 are user, nice, system, idle, iowait, irq and
                // softirq.
                String[] cpuStats = cpuStatStr.split(" ");
                String[] processStats = processStatStr.split(" ");
                // cpu  3357 0 4313 1362393 0 0 0 0 0 0  第三列就是user, 第四列是nice
                long cpuTotalTime = Long.parseLong(cpuStats[2])
                        + Long.parseLong(cpuStats[3]) + Long.parseLong(cpuStats[4])
                        + Long.parseLong(cpuStats[5]) + Long.parseLong(cpuStats[6])
                        + Long.parseLong(cpuStats[7]) + Long.parseLong(cpuStats[8]);
                // 第14是utime, 第15是stime 表示此进程被调度的utime和stime的时间，以clock ticks为单位
                long processTotalTime = Long.parseLong(processStats[13]) + Long.parseLong(processStats[14]);
                // The first call only stores a baseline and leaves cpuRate at 0; later calls
                // report the process share of all CPU ticks since the previous call, e.g. 50
                // process ticks out of 1000 total gives 5.0.
                if (RadarLog.lastCpuTotalTime == null && RadarLog.lastProcessCpuTime == null) {
                    RadarLog.lastCpuTotalTime = cpuTotalTime;
                    RadarLog.lastProcessCpuTime = processTotalTime;
                } else {
                    // 得到单个进程的cpu使用率(百分比)
                    cpuRate = 100 * ((float) (processTotalTime - RadarLog.lastProcessCpuTime) / (float) (cpuTotalTime - RadarLog.lastCpuTotalTime));
                    RadarLog.lastCpuTotalTime = cpuTotalTime;
                    RadarLog.lastProcessCpuTime = processTotalTime;
                }
            } catch (Exception e) {
                RadarLog.error("getCPUData fail: " + e.toString());
            }
        }  // end else

        RadarLog.debug("get cpu rate cast time: %d, cpuRate: %f", (System.currentTimeMillis() - startCpuTime), cpuRate);

        PageLagLog pageLagLog = new PageLagLog(startMillis);
        pageLagLog.setCompletePageName(pagePath);
        pageLagLog.stackTraces = stackTraces;
        pageLagLog.cpuRate = cpuRate;
        pageLagLog.pageName = pageName;
        pageLagLog.pagePath = jsonArray;
        pageLagLog.endTime = endMillis;
        // The listener must be a LagLogSink because it is cast to one; logs whose pageName equals
        // LagDetailActivity's simple name are dropped before recording.
        if (listener != null) {
            LagLogSink sink = (LagLogSink) listener;
            //过滤掉主动跳转到 LagDetailActivity 的页面卡顿
            if (LagDetailActivity.class.getSimpleName().equals(pageLagLog.pageName)) {
                return;
            }
            sink.kit.recordLog(pageLagLog);
        }
    }

    /**
     * Returns the index of the first whitespace-separated field containing "CPU", e.g. 3 for "PID
     * USER PR %CPU", or -1 when the line has none.
     */
    private int getCPUIndex(String line) {
        if (line.contains("CPU")) {
            String[] titles = line.split("\\s+");
            for (int i = 0; i < titles.length; i++) {
                if (titles[i].contains("CPU")) {
                    return i;
                }
            }
        }
        return -1;
    }


    public static void handleLag(LagMonitor monitor, List stackTraces, String pagePath, String pageName, JSONArray jsonArray, long startMillis, long endMillis) {
        monitor.recordLag(stackTraces, pagePath, pageName, jsonArray, startMillis, endMillis);
    }

    /**
     * 卡顿日志的接收方
     */
    public interface Listener {
    }
}
