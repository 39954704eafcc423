/*
 * Describes one thread for a stack dump. It holds the name, id, an info string and whether the
 * thread is the main thread.
 */
package com.galravan.radar.lag.anr;

import com.galravan.radar.core.util.DeviceInfoUtils;

public class ThreadSnapshot {
  public String threadName;
  public long threadId;
  public String threadInfo;
  public boolean isMainThread;

  public ThreadSnapshot(String threadName, long threadId, String threadInfo, boolean isMainThread) {
    this.threadName = threadName;
    this.threadId = threadId;
    this.threadInfo = threadInfo;
    this.isMainThread = isMainThread;
  }

  /**
   * The info string is built from the thread's priority, its state name and its id, all read at
   * construction.
   */
  public ThreadSnapshot(Thread thread, boolean isMainThread) {
    this(thread.getName(), thread.getId(),
        DeviceInfoUtils.buildThreadInfo(thread.getPriority(), thread.getState().toString(),
            thread.getId()), isMainThread);
  }
}
