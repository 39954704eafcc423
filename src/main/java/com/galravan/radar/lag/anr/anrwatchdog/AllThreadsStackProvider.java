/*
 * Turns a map of thread stacks into ThreadSnapshot entries. The main thread comes first, and the
 * other threads follow only if they have a stack.
 */
package com.galravan.radar.lag.anr.anrwatchdog;

import android.os.Looper;

import com.galravan.radar.core.StackTraceInfo;
import com.galravan.radar.core.StackTraceSource;
import com.galravan.radar.lag.anr.ThreadSnapshot;
import com.galravan.radar.lag.anr.ThreadStackProvider;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 全部堆栈信息保存
 */
public class AllThreadsStackProvider implements ThreadStackProvider {

  /**
   * The map passed in, which the constructor may change.
   */
  public Map<Thread, StackTraceElement[]> stackTraces;

  /**
   * Makes sure the main looper's thread is in the map, reading its stack now if it is missing.
   * This is done because Thread.getAllStackTraces may leave it out.
   */
  public AllThreadsStackProvider(Map<Thread, StackTraceElement[]> stackTraces) {
    this.stackTraces = stackTraces;
    Looper mainLooper = Looper.getMainLooper();
    Thread mainLooperThread = mainLooper.getThread();
    StackTraceElement[] mainThreadStackTrace =
        stackTraces.get(mainLooperThread);
    if (mainThreadStackTrace == null) {
      // This changes the caller's map rather than a copy.
      stackTraces.put(mainLooperThread, mainLooperThread.getStackTrace());
    }
  }

  @Override
  public Map<ThreadSnapshot, StackTraceSource> getAllStackInfo() {
    // LinkedHashMap keeps insertion order, so the main entry inserted first stays first.
    // AnrLogWriter relies on this order.
    Map<ThreadSnapshot, StackTraceSource> allSnapshot = new LinkedHashMap<>();
    Looper mainLooper = Looper.getMainLooper();
    Thread mainLooperThread = mainLooper.getThread();
    StackTraceElement[] mainThreadStackTrace =
        stackTraces.get(mainLooperThread);
    // The main thread is added even if its stack is empty, so every result has a main entry.
    allSnapshot.put(new ThreadSnapshot(mainLooperThread, true),
        new StackTraceInfo(mainThreadStackTrace));

    Set<Map.Entry<Thread, StackTraceElement[]>> entries = stackTraces.entrySet();

    for (Map.Entry<Thread, StackTraceElement[]> entry : entries) {
      StackTraceElement[] value = entry.getValue();
      Thread key = entry.getKey();
      // Skipped here because it was already inserted, so it is never listed twice.
      if (key == mainLooperThread) {
        continue;
      }
      // Threads with no frames are left out. With only an idle main thread and one worker whose
      // stack is empty, the result has one entry.
      if (null == value || value.length <= 0) {
        continue;
      }

      // Each call creates new snapshot keys.
      allSnapshot.put(new ThreadSnapshot(key, false), new StackTraceInfo(value));
    }
    return allSnapshot;
  }
}
