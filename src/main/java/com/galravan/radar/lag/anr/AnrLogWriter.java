/*
 * Turns an AnrInfo into a type-3 log entry. getParams writes the ANR message and a JSON array of
 * thread stacks to separate files in RadarLog's log directory. It then stores only the file names
 * in the entry's params. anrInfo must be set before getParams is called, or neither file is
 * written.
 */
package com.galravan.radar.lag.anr;

import android.text.TextUtils;

import app.util.CommonUtils;
import com.galravan.radar.core.LogEntry;
import com.galravan.radar.core.StackTraceSource;
import com.galravan.radar.core.api.RadarLog;

import java.io.File;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建Anr Log的Writer，用于构建Log对象并用于写入文件
 */
public class AnrLogWriter extends LogEntry {

  /**
   * Set from outside (RadarLog.applyAnrInfo in AnrWatcher.recordAnr) before the params are read.
   */
  public AnrInfo anrInfo;

  public AnrLogWriter() {
    try {
      // Every entry starts with a fixed totalTime of 5000, the same value as the watchdog's
      // default timeout in milliseconds.
      this.params.put("totalTime", 5000);
    } catch (JSONException e) {
      RadarLog.error(e);
    }
  }

  @Override public int getLogType() {
    return 3;
  }

  /**
   * Adds keys to the shared params object and returns that same object, leaving out a key when its
   * file could not be written. Each call writes the files again.
   */
  @Override public JSONObject getParams() {

    JSONObject jsonObject = params;
    try {
      String stackText = buildStackJson();
      if (!TextUtils.isEmpty(stackText)) {
        jsonObject.put("stackfile", stackText);
      }
      String anrMessageText = buildAnrMessageText();
      if (!TextUtils.isEmpty(anrMessageText)) {
        jsonObject.put("anrMessageText", anrMessageText);
      }
    } catch (JSONException e) {
      RadarLog.error(e);
    }
    return jsonObject;
  }

  /**
   * Returns the name of a new file holding the raw message, or null if there is no message or the
   * write fails. Each call picks a new random UUID name.
   */
  public final String buildAnrMessageText() {
    String fileName = null;
    if (anrInfo != null && anrInfo.message != null) {
      File logStackFile = new File(RadarLog.getLogDir(), UUID.randomUUID().toString());
      if (RadarLog.writeFile(logStackFile, anrInfo.message, false)) {
        fileName = logStackFile.getName();
      } else {
        // A failed write may leave a partial file, so it is removed and no name is reported.
        logStackFile.delete();
      }
      RadarLog.info(
          CommonUtils.newBuilderString("LogWriterImpl--saveLogStackInfo 保持堆栈 ")
              .append(logStackFile.getAbsolutePath()).append(" file-size:")
              .append(logStackFile.length())
              .toString());
    }
    return fileName;
  }

  /**
   * Builds one JSON object per thread, holding its name, id, optional info and numbered frames,
   * and writes the array to a file named by the entry's uuid. It returns that file name, or null
   * when anrInfo is null, no threads exist or the write fails.
   */
  public final String buildStackJson() {
    if (anrInfo == null) {
      return null;
    }
    JSONArray threadArray = new JSONArray();
    Map<ThreadSnapshot, StackTraceSource> allStackTraces =
        anrInfo.stackInfo.getAllStackInfo();
    Set<Map.Entry<ThreadSnapshot, StackTraceSource>> entries = allStackTraces.entrySet();
    for (Map.Entry<ThreadSnapshot, StackTraceSource> next : entries) {
      ThreadSnapshot threadSnapshot = next.getKey();
      StackTraceSource stackTraceInfo = next.getValue();
      // Only the main-thread object gets the ANR reason, and it is placed at index 0.
      if (threadSnapshot.isMainThread) {
        String threadName = threadSnapshot.threadName;
        long threadId = threadSnapshot.threadId;
        String threadInfo = threadSnapshot.threadInfo;
        JSONObject threadItem = new JSONObject();
        try {
          threadItem.put("threadName", threadName);
          threadItem.put("threadId", threadId);
          if (!TextUtils.isEmpty(threadInfo)) {
            threadItem.put("threadInfo", threadInfo);
          }
          JSONArray stackList = new JSONArray();
          String[] frames = stackTraceInfo.getFrames();
          if (frames != null) {
            // lineId counts from 1 alongside the 0-based index, so frames[0] becomes lineId 1.
            for (int index = 0, len = frames.length, lineId = 1; index < len; index++, lineId++) {
              String stackLine = frames[index];
              JSONObject stackLineItem;
              // A null frame still takes a slot, as a null entry, so later lineIds keep matching
              // their frame positions.
              if (stackLine == null) {
                stackLineItem = null;
              } else {
                stackLineItem = new JSONObject();
                try {
                  stackLineItem.put("lineId", lineId);
                  stackLineItem.put("line", stackLine);
                } catch (JSONException e) {
                  e.printStackTrace();
                }
              }

              stackList.put(stackLineItem);
            }
          }
          threadItem.put("stackList", stackList);
        } catch (JSONException e) {
          e.printStackTrace();
        }
        // The "" + prefix stores the reason as a string.
        if (!TextUtils.isEmpty(anrInfo.reason)) {
          try {
            threadItem.put("reason", "" + anrInfo.reason);
          } catch (JSONException e) {
            RadarLog.error(e);
          }
        }
        // the main thread always goes first
        if (threadArray.length() == 0) {
          threadArray.put(threadItem);
        } else {
          try {
            // The main item replaces slot 0 and the old first item moves to the end. For example,
            // [A, B] becomes [M, B, A].
            Object firstElement = threadArray.get(0);
            threadArray.put(0, threadItem);
            threadArray.put(firstElement);
          } catch (JSONException e) {
            throw new RuntimeException(e);
          }
        }
      } else {
        // Other threads are appended in map order, after any main-thread item already placed.
        String threadName = threadSnapshot.threadName;
        long threadId = threadSnapshot.threadId;
        String threadInfo = threadSnapshot.threadInfo;
        JSONObject threadItem = new JSONObject();
        try {
          threadItem.put("threadName", threadName);
          threadItem.put("threadId", threadId);
          if (!TextUtils.isEmpty(threadInfo)) {
            threadItem.put("threadInfo", threadInfo);
          }
          JSONArray stackList = new JSONArray();
          String[] frames = stackTraceInfo.getFrames();
          if (frames != null) {
            for (int index = 0, len = frames.length, lineId = 1; index < len; index++, lineId++) {
              String stackLine = frames[index];
              JSONObject stackLineItem;
              if (stackLine == null) {
                stackLineItem = null;
              } else {
                stackLineItem = new JSONObject();
                try {
                  stackLineItem.put("lineId", lineId);
                  stackLineItem.put("line", stackLine);
                } catch (JSONException e) {
                  e.printStackTrace();
                }
              }

              stackList.put(stackLineItem);
            }
          }
          threadItem.put("stackList", stackList);
        } catch (JSONException e) {
          e.printStackTrace();
        }

        threadArray.put(threadItem);
      }
    }

    // Without any thread there is nothing worth storing, so no file is created.
    if (threadArray.length() == 0) {
      RadarLog.error("LogWriterImpl--saveLogStackInfo empty stack-json-array");
      return null;
    }
    String fileName = null;
    File logStackFile = new File(RadarLog.getLogDir(), uuid);
    if (RadarLog.writeFile(logStackFile, threadArray.toString(), false)) {
      fileName = logStackFile.getName();
    } else {
      logStackFile.delete();
    }
    // After a failed write the file was deleted, so the logged size is 0.
    RadarLog.info(
        CommonUtils.newBuilderString("LogWriterImpl--saveLogStackInfo 保持堆栈 ")
            .append(logStackFile.getAbsolutePath()).append(" file-size:")
            .append(logStackFile.length())
            .toString());
    return fileName;
  }
}
