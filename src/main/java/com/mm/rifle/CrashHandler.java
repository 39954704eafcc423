/*
 * Installs a process-wide uncaught-exception handler that writes a JSON stack dump of the crashing
 * thread and the other live threads, then passes the crash on to the handler that was set before.
 * A helper dump thread waits on the interned "RifleJavaDump" literal. While it waits, the handler
 * hands over the thread and throwable through static fields, notifies it and waits up to 5
 * seconds; otherwise the handler dumps on the crashing thread. Each dump goes through a
 * CrashRecord given to CrashHandler2, and its dumpStack calls writeJavaStack.
 */
package com.mm.rifle;

import android.util.Log;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrashHandler {
   /**
    * True means the crashing thread dumps itself. The dump thread sets it false while holding the
    * lock just before waiting, and back to true if that wait is interrupted.
    */
   public static volatile boolean directHandle = true;
   /**
    * Hand-off slots that the handler fills before notifying, read by the dump thread after it
    * wakes.
    */
   public static Thread crashThread;
   public static Throwable crashThrowable;
   /**
    * The handler present before install, kept so crashes still reach it; may be null.
    */
   public static Thread.UncaughtExceptionHandler defaultHandler;

   public CrashHandler() {
   }

   public static boolean isDirectHandle() {
      return directHandle;
   }

   public static Thread getCrashThread() {
      return crashThread;
   }

   public static Throwable getCrashThrowable() {
      return crashThrowable;
   }

   public static Thread.UncaughtExceptionHandler getDefaultHandler() {
      return defaultHandler;
   }

   public static void install() {
      defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
      // a waiting dump thread takes over the crash; until it is ready crashes are dumped directly
      (new Thread(new Runnable() {
         @Override
         public void run() {
            // Setting false and then waiting inside one synchronized block means a crashing thread
            // cannot see false until this thread is really waiting, since only wait releases the
            // monitor.
            synchronized("RifleJavaDump") {
               try {
                  CrashHandler.setDirectHandle(false);
                  "RifleJavaDump".wait();
                  Logger.info("Rifle", "dump thread run");
                  if (CrashHandler.getCrashThread() != null && CrashHandler.getCrashThrowable() != null) {
                     CrashHandler.dumpSafely(CrashHandler.getCrashThread(), CrashHandler.getCrashThrowable());
                  }

                  "RifleJavaDump".notifyAll();
                  Logger.info("Rifle", "dump thread finish");
               } catch (InterruptedException e) {
                  Logger.printError("Rifle", e);
                  // After an interrupted wait nobody is left to dump, so crashes go back to direct
                  // handling.
                  CrashHandler.setDirectHandle(true);
               }

            }
         }
      })).start();
      Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
         @Override
         public void uncaughtException(Thread t, Throwable e) {
            try {
               synchronized("RifleJavaDump") {
                  if (CrashHandler.isDirectHandle()) {
                     CrashHandler.dumpSafely(t, e);
                  } else {
                     CrashHandler.setCrashThread(t);
                     CrashHandler.setCrashThrowable(e);
                     "RifleJavaDump".notifyAll();

                     // The timed wait releases the lock, which lets the woken dump thread re-enter
                     // its block and dump; its notifyAll ends this wait early, and after 5 seconds
                     // the handler moves on anyway.
                     try {
                        "RifleJavaDump".wait(5000L);
                     } catch (InterruptedException interrupted) {
                        Logger.printError("Rifle", interrupted);
                     }

                     Logger.info("Rifle", "finish handle exception");
                  }
               }
            } catch (Throwable error) {
               // Failures here are only logged, so the earlier handler below still runs.
               Logger.printError("Rifle", error);
            }

            Thread.UncaughtExceptionHandler handler = CrashHandler.getDefaultHandler();
            if (handler != null) {
               handler.uncaughtException(t, e);
            }

         }
      });
   }

   public static void forceCrashForTest() {
      throw new RuntimeException("this crash is only for test");
   }

   public static boolean setDirectHandle(boolean v) {
      directHandle = v;
      return v;
   }

   public static void logAndDump(Thread t, Throwable e) {
      Logger.info("Rifle", "crash happened, fuck !!!", new Object[]{e.getMessage()});
      long start = System.currentTimeMillis();
      dumpJavaCrash(t, e);
      Logger.info("Rifle", "dump java crash info cost time: %s", new Object[]{System.currentTimeMillis() - start});
   }

   /**
    * Catches every Throwable, Errors such as OutOfMemoryError included, so a failing dump never
    * escapes the crash handler.
    */
   public static void dumpSafely(Thread t, Throwable e) {
      try {
         logAndDump(t, e);
      } catch (Throwable error) {
         Logger.info("Rifle", "catch recycle crash");
         Logger.printError("Rifle", error);
      }

   }

   /**
    * Packages the crash as a CrashRecord of type 1 with shortUpload true, whose stack file comes
    * from writeJavaStack with no prefix filter.
    */
   public static void dumpJavaCrash(final Thread t, final Throwable tr) {
      CrashHandler2.getInstance().handleCrash(new CrashRecord() {
         @Override
         public int getType() {
            return 1;
         }

         @Override
         public CrashCallback getCrashCallback() {
            return RifleConfig.strategy == null ? null : RifleConfig.strategy.getCrashCallback();
         }

         @Override
         public String getStack() {
            return Log.getStackTraceString(tr);
         }

         @Override
         public void dumpStack(File dumpDir) throws DumpException {
            CrashHandler.writeJavaStack(dumpDir, t, tr, null);
         }

         @Override
         public void dumpLogcat(File logDir) {
            // Logcat is kept when the strategy asks for it, or when the class is exactly
            // OutOfMemoryError; the == test does not match subclasses.
            if (RifleConfig.strategy.isPrintLogcatForJavaCrash() || tr.getClass() == OutOfMemoryError.class) {
               LogcatDumper.dumpLogcatAsync(logDir);
            }

         }

         @Override
         public void onBasicInfoCollect(CrashReport report) {

         }

         @Override
         public boolean shortUpload() {
            return true;
         }

         @Override
         public String getThreadId() {
            return t.getId() + "";
         }

         @Override
         public String getThreadName() {
            return t.getName();
         }

         @Override
         public void handleError(String error) {
            Logger.error("Rifle", error);
         }
      });
   }

   public static Thread setCrashThread(Thread t) {
      crashThread = t;
      return t;
   }

   public static Throwable setCrashThrowable(Throwable e) {
      crashThrowable = e;
      return e;
   }

   public static void handleCrash(Thread t, Throwable e) {
      dumpSafely(t, e);
   }

   /**
    * Writes a JSON array to jvm.dmp: first the crashing thread, then the others, each with
    * threadName, threadId, isCrashThread 1 or 0 and a stackList of lineId/line pairs. Frames
    * starting with targetPrefix are left out of the crashing thread only; null keeps all.
    */
   public static void writeJavaStack(File dumpDir, Thread crashThread, Throwable throwable, String targetPrefix) throws DumpException {
      Logger.info("Rifle", "start dump java stack");
      File file = new File(dumpDir, "jvm.dmp");

      try {
         JSONArray threadArray = new JSONArray();
         JSONObject threadObj = new JSONObject();
         threadObj.put("threadName", crashThread.getName());
         threadObj.put("threadId", crashThread.getId());
         threadObj.put("isCrashThread", 1);
         JSONArray lines = new JSONArray();
         StackTraceElement[] stackElements = null;
         Throwable cause = null;
         Throwable realCausedBy = throwable;
         long limit = 1L;

         // Walks the cause chain inward; causes with an empty trace add nothing, so limit, the
         // next lineId, stays 1 until some frame is written.
         while(realCausedBy != null) {
            stackElements = realCausedBy.getStackTrace();
            if (stackElements != null && stackElements.length > 0) {
               // Each later cause gets two header lines first. Example: a RuntimeException with 3
               // frames caused by an IOException with 2 frames gives ids 1-3, headers 4-5, then
               // 6-7.
               if (limit != 1L) {
                  JSONObject causedbyLine = new JSONObject();
                  causedbyLine.put("lineId", limit++);
                  causedbyLine.put("line", "Caused by:" + realCausedBy.getClass().getName() + "(" + realCausedBy.getMessage() + ")");
                  lines.put(causedbyLine);
                  causedbyLine = new JSONObject();
                  causedbyLine.put("lineId", limit++);
                  causedbyLine.put("line", throwable.getClass().getName() + ":" + throwable.getMessage());
                  lines.put(causedbyLine);
               }

               int m = stackElements.length;

               for(int i = 0; i < m; ++i) {
                  StackTraceElement stack = stackElements[i];
                  String stackLine = stack.toString();
                  if (targetPrefix == null || !stackLine.startsWith(targetPrefix)) {
                     JSONObject line = new JSONObject();
                     line.put("lineId", limit++);
                     line.put("line", stackLine);
                     lines.put(line);
                     if (limit >= 10000L) {
                        break;
                     }
                  }
               }

               // at most 10000 lines are written per thread
               if (limit >= 10000L) {
                  // Frame ids stop at 9999, the marker takes 10000, and the walk ends at this
                  // cause.
                  JSONObject line = new JSONObject();
                  line.put("lineId", limit++);
                  line.put("line", "too long be cutted!");
                  lines.put(line);
                  cause = realCausedBy;
                  break;
               }

               // Ends as the last cause that had frames, or the one that was cut.
               cause = realCausedBy;
            }

            realCausedBy = realCausedBy.getCause();
         }
         threadObj.put("stackList", lines);

         Throwable real = null;
         if (cause != null) {
            Throwable causedBy = cause;

            // At most 100 further steps, which also ends a cyclic chain; the throwable reached
            // supplies crashName and crashMessage.
            for(int i = 0; causedBy.getCause() != null && i < 100; ++i) {
               causedBy = causedBy.getCause();
            }

            real = causedBy;
         }

         // the other threads number their lines from 1 again
         limit = 1L;

         // stackElements still holds the trace of the last throwable the walk visited, so
         // crashLine is its first kept frame; an empty trace writes no crash fields.
         if (real != null && stackElements != null && stackElements.length > 0) {
            String line;
            if (targetPrefix != null) {
               for (StackTraceElement stack : stackElements) {
                  line = stack.toString();
                  if (!line.startsWith(targetPrefix)) {
                     threadObj.put("crashLine", line);
                     break;
                  }
               }
            } else {
               threadObj.put("crashLine", stackElements[0].toString());
            }

            threadObj.put("crashName", real.getClass().getName());
            threadObj.put("crashMessage", real.getMessage());
         }

         threadArray.put(threadObj);
         // Snapshot of every live thread; the crashing thread is matched by id and skipped because
         // it is already first.
         Map<Thread, StackTraceElement[]> threadMap = Thread.getAllStackTraces();
         Iterator<Thread> iterator = threadMap.keySet().iterator();

         while(true) {
            while(true) {
               Thread thread;
               do {
                  // The loops end only here, when the iterator runs out, writing the whole array
                  // in one call.
                  if (!iterator.hasNext()) {
                     Logger.info("Rifle", "start write java stack");
                     CrashUtils.writeStringToFile(file, threadArray.toString(), false);
                     Logger.info("Rifle", "write java stack finish");
                     return;
                  }

                  thread = iterator.next();
               } while(thread.getId() == crashThread.getId());

               StackTraceElement[] elements = threadMap.get(thread);
               if (elements != null && elements.length != 0) {
                  JSONObject otherThreadObj = new JSONObject();
                  otherThreadObj.put("threadName", thread.getName());
                  otherThreadObj.put("threadId", thread.getId());
                  otherThreadObj.put("isCrashThread", 0);
                  JSONArray otherThreadLines = new JSONArray();

                  for (StackTraceElement stackTraceElement : elements) {
                     JSONObject line = new JSONObject();
                     line.put("lineId", limit++);
                     line.put("line", stackTraceElement.toString());
                     otherThreadLines.put(line);
                     if (limit >= 10000L) {
                        line = new JSONObject();
                        line.put("lineId", limit++);
                        line.put("line", "too long be cutted!");
                        otherThreadLines.put(line);
                        break;
                     }
                  }

                  otherThreadObj.put("stackList", otherThreadLines);
                  threadArray.put(otherThreadObj);
                  limit = 1L;
               }
            }
         }
      } catch (Exception e) {
         throw new DumpException(e);
      }
   }

}
