/*
 * Reads an ANR traces file and turns the section for this process into a map from each thread's
 * snapshot to its stack lines. getAllStackInfo scans line by line in three states. First it skips
 * until a line starts with "version: radar_anr" or contains "pid <own pid>". Then it waits for a
 * thread header containing "tid=". Then it gathers that thread's frames until a blank line, after
 * which it waits for the next header again. Parsing stops at an "end <own pid>" line met between
 * thread blocks or at end of file, and a read error is logged and whatever was already collected
 * is returned.
 */
package com.galravan.radar.lag.anr.fileobserver;

import com.galravan.radar.core.StackTraceSource;
import com.galravan.radar.core.api.RadarLog;
import com.galravan.radar.core.util.DeviceInfoUtils;
import com.galravan.radar.lag.anr.ThreadSnapshot;
import com.galravan.radar.lag.anr.ThreadStackProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * FileObserver 监听到产生 traces 文件 后，读取此文件获取堆栈的解析类，并转换成线程与堆栈的映射
 */
public class TraceFileParser implements ThreadStackProvider {

    public File traceFile;

    public TraceFileParser(File traceFile) {
        this.traceFile = traceFile;
    }

    @Override
    public Map<ThreadSnapshot, StackTraceSource> getAllStackInfo() {
        RadarLog.debug("getStackTraceProviderMap");
        Map<ThreadSnapshot, StackTraceSource> map = new HashMap<>();
        BufferedReader mBufferedReader = null;
        try {
            mBufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(traceFile)));
            String line;
            int pid = android.os.Process.myPid();
            String headLine = "pid " + pid;
            String tailLine = "end " + pid;
            boolean parseThreadStack = false;
            // True while inside a thread's frame block; despite its name it is set after every
            // thread header, not just the main thread's.
            boolean isGetMainThread = false;
            List<String> stackLineList = new ArrayList<>();
            ThreadSnapshot threadInfo = null;
            while ((line = mBufferedReader.readLine()) != null) {
                if (!parseThreadStack) {
                    if (line.startsWith("version: radar_anr") || line.contains(headLine)) {
                        parseThreadStack = true;
                        RadarLog.debug("read trace file start");
                    }
                    continue;
                }

                if (isGetMainThread) {
                    // A blank line closes the block, and the thread is stored only if its header
                    // was parsed; a final block with no blank line after it before end of file is
                    // not stored.
                    if (line.trim().equals("")) {
                        // 一个线程的堆栈结束，保存后继续查找下一个线程
                        if (null != threadInfo) {
                            String[] lines = stackLineList.toArray(new String[0]);
                            map.put(threadInfo, new TraceStackLines(this, lines));
                        }
                        stackLineList.clear();
                        isGetMainThread = false;
                        threadInfo = null;
                    } else {
                        line = line.trim();
                        if (line.startsWith("at ")) {
                            // The "at " prefix is removed so frames are kept as plain method text;
                            // a frame holding android.app.ActivityThread.main marks this thread as
                            // the main thread.
                            line = line.replace("at ", "");
                            if (null != threadInfo && line.contains("android.app.ActivityThread.main")) {
                                threadInfo.isMainThread = true;
                            }
                        } else if (line.startsWith("|")) {
                            continue;
                        } else if (line.startsWith("kernel:")) {
                            continue;
                        } else if (line.startsWith("(")) {
                            continue;
                        }
                        // Any line not skipped above, frame or not, is stored trimmed but
                        // otherwise unchanged.
                        stackLineList.add(line);
                    }

                } else {
                    if (line.contains("tid=")) {
                        //读取线程数据
                        Pattern r = Pattern.compile("\"(.*)\".*prio=(\\d+).*tid=(\\d+)\\s(.*)");
                        Matcher m = r.matcher(line);
                        if (m.find()) {
                            String threadName = m.group(1);
                            String priority = m.group(2);
                            String tid = m.group(3);
                            String tidstr = m.group(4);
                            long id = Long.parseLong(tid);
                            String stackSummary = DeviceInfoUtils.buildThreadInfo(Integer.parseInt(priority), tidstr, Long.parseLong(tid));
                            threadInfo = new ThreadSnapshot(threadName, id, stackSummary, false);
                            stackLineList.clear();
                        }
                        // Frame mode is entered even when the pattern fails; frames then gather
                        // with a null threadInfo and are dropped at the next blank line.
                        isGetMainThread = true;
                    } else if (line.contains(tailLine)) {
                        RadarLog.debug("read trace file finish");
                        break;
                    }
                }
            }
        } catch (IOException e) {
            RadarLog.logException(e);
        } finally {
            RadarLog.closeQuietly(mBufferedReader);
        }
        return map;
    }

}
