/*
 * Loads the "rifle" native library once, when the class is initialized, and turns each native
 * crash that native code reports into a CrashRecord for CrashHandler2. Control runs from
 * initNativeCollector to nativeInit, then from the native side to the onCrash callback and
 * processNativeCrash. When the native dump failed, processNativeCrash records only the dump file's
 * size status. Otherwise registerCrashDumper builds the record. That record's dumpStack moves the
 * minidump to stack.dmp and writes the JVM thread stacks as JSON to jvm.dmp. The static loaded
 * flag gates every call into native code.
 */
package com.mm.rifle;

import android.os.Looper;

import com.mm.rifle.log.EventLogger;
import com.mm.rifle.symbols.SymbolsCrashCallback;
import com.mm.rifle.symbols.SystemSymbolsUploader;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeCollector {
    /**
     * Assigned only in the static initializer. While it is false, initNativeCollector and the
     * trigger methods log an error instead of calling native methods.
     */
    public static boolean loaded;



    static {
        // This runs when the class is first used, so RifleConfig.strategy must already be set for
        // a custom loader to be tried. Rifle.init assigns the strategy before it calls
        // initNativeCollector.
        synchronized(NativeCollector.class) {
            if (!loaded) {
                boolean loadResult = false;

                 NativeLibLoader loader = RifleConfig.strategy == null ? null : RifleConfig.strategy.getLibraryLoader();
                 if (loader != null) {
                     try {
                         // The custom loader is asked for "rifle", the same library the fallback
                         // loads.
                         loadResult = loader.loadLibrary("rifle");
                     } catch (Throwable e) {
                         Logger.error("Rifle", "diy library loader load lib error", new Object[0]);
                         Logger.printError("Rifle", e);
                     }
                 }

                // The system loader is the fallback when there is no custom loader, or when the
                // custom loader returned false or threw. If this also fails, loaded stays false
                // and no exception leaves the initializer.
                if (!loadResult) {
                    try {
                        System.loadLibrary("rifle");
                        loadResult = true;
                    } catch (Throwable e) {
                        Logger.error("Rifle", "system loader load lib error, compile native lib first", new Object[0]);
                        Logger.printError("Rifle", e);
                    }
                }

                loaded = loadResult;
            }
        }
    }

    /**
     * Called with RifleConfig.appVersion as dirPath, which Rifle.init fills from
     * CrashUtils.getCrashCollectorDir. The consume and otherThread values come from the strategy.
     */
    public static native void nativeInit(String dirPath, NativeCrashCallback nativeCrashCallback, boolean consume, boolean otherThread);

    public static native void nativeCrash();

    public static native void nativeThreadCrash();

    /**
     * Reached from the onCrash callback that initNativeCollector registers.
     */
    private static void processNativeCrash(final NativeCrashDescriptor descriptor) {
        Logger.error("Rifle", "here is jvm, native crash receiver, info: %s", new Object[]{descriptor.toString()});
        long startTime = System.currentTimeMillis();
        // When the native side reports that the dump failed, no crash report is built. Only the
        // dump file's size reaches EventLogger, or -2 if the file is missing, or -1 if the path is
        // not a regular file.
        if (!descriptor.isSucceeded()) {
            File report = new File(descriptor.getDumpFilePath());
            // -2: file missing, -1: not a regular file
            long mFileSize;
            if(report.exists()) {
                if(report.isFile()) {
                    mFileSize = report.length();
                } else {
                    mFileSize = -1L;
                }
            } else {
                mFileSize = -2L;
            }

            EventLogger.InstanceHolder.instance.recordStackFileSize(mFileSize);
            Logger.error("Rifle", "dump minidump file error", new Object[0]);
        } else {
            registerCrashDumper(descriptor);
            // The logged cost is the time spent inside registerCrashDumper.
            Logger.info("Rifle", "handle native crash cost time: %d", new Object[]{System.currentTimeMillis() - startTime});
        }
    }

    /**
     * Wraps the descriptor in an anonymous CrashRecord, whose methods CrashHandler2 calls back.
     * The record reports type NATIVE, a fixed "native crash" stack text and a short upload. The
     * real stacks go to files through dumpStack.
     */
    public static void registerCrashDumper(final NativeCrashDescriptor descriptor) {
        CrashRecord crashRecord = new CrashRecord() {
            @Override
            public int getType() {
                return CrashType.NATIVE.getValue();
            }

            @Override
            public String getStack() {
                return "native crash";
            }

            @Override
            public String getThreadName() {
                return descriptor.getThreadName();
            }

            @Override
            public String getThreadId() {
                // The int thread id becomes text by concatenation, for example 1234 becomes
                // "1234".
                return descriptor.getThreadId() + "";
            }

            @Override
            public boolean shortUpload() {
                return true;
            }

            @Override
            public void handleError(String msg) {
                Logger.error("Rifle", msg, new Object[0]);
            }

            @Override
            public void dumpLogcat(File dumpFile) {
                // Reads RifleConfig.strategy without a null check, so a strategy must be set. The
                // abort-message line is written before the asynchronous logcat dump is started on
                // the same file, with append set to true.
                if (RifleConfig.strategy.isPrintLogcatForNativeCrash()) {
                    try {
                        CrashUtils.writeStringToFile(dumpFile, "abortMessage: " + descriptor.getAbortMessage() + "\n", true);
                    } catch (IOException e) {
                        Logger.printError("Rifle", e);
                    }
                    LogcatDumper.dumpLogcatAsync(dumpFile);
                }
            }

            @Override
            public void onBasicInfoCollect(CrashReport report) {
                String abortMessage = descriptor.getAbortMessage();
                // Null, empty or whitespace-only abort messages are left off the report.
                if (abortMessage != null && abortMessage.trim().length() != 0) {
                    report.setAbortMessage(abortMessage);
                }
            }

            @Override
            public void dumpStack(File dumpFile) throws DumpException {
                Logger.info("Rifle", "native collector, start dump native stack  --->", new Object[0]);
                // dumpFile serves as a directory here. If moving the minidump fails, the dump
                // stops with a DumpException. A failure writing the JVM stacks is only logged, so
                // the moved minidump still stands.
                File jvmStackFile = new File(dumpFile, "stack.dmp");

                try {
                    CrashUtils.moveFile(new File(descriptor.getDumpFilePath()), jvmStackFile);
                } catch (IOException e) {
                    throw new DumpException("rename minidump file error", e);
                }

                Logger.info("Rifle", "native collector, start dump java stack --->", new Object[0]);

                try {
                    NativeCollector.writeAllJvmStacks(dumpFile, descriptor);
                } catch (Throwable e) {
                    Logger.printError("Rifle", e);
                }

                Logger.info("Rifle", "native collector, finish dump stack --->", new Object[0]);
            }

            @Override
            public CrashCallback getCrashCallback() {
                UserStrategy strategy = RifleConfig.strategy;
                CrashCallback userCrashCallback = strategy == null ? null : strategy.getCrashCallback();
                // The user's callback may be null. It is wrapped either way, so
                // SymbolsCrashCallback runs for every native crash.
                return new SymbolsCrashCallback(userCrashCallback);
            }
        };
        CrashHandler2.getInstance().handleCrash(crashRecord);
    }


    /**
     * True only when all of these hold: the descriptor marks the thread as a JVM thread, its name
     * is non-null and equals this thread's name, the stack is non-empty, and the top frame's text
     * contains "(Native Method)". A thread with the same name whose top frame is ordinary Java
     * code does not match.
     */
    public static boolean isCrashedThread(NativeCrashDescriptor descriptor, Thread thread, StackTraceElement[] stackElements) {
        return (!descriptor.isJvmThread()|| descriptor.getThreadName()==null|| !descriptor.getThreadName().equals(thread.getName())||
                stackElements.length <= 0
                ||!("" + stackElements[0]).contains("(Native Method)"))?false:true;
    }

    /**
     * Builds a JSON array of thread entries, each with threadName, threadId, isCrashThread and a
     * stackList of lineId/line pairs. If the crashing tid equals the pid, only the main thread is
     * recorded, marked as crashed. Otherwise every thread with a non-empty stack is added, and the
     * first one that passes isCrashedThread gets isCrashThread 1. jvm.dmp is written only when a
     * crashed thread was found, so with no match all the collected stacks are discarded.
     */
    private static void writeAllJvmStacks(File dumpFile, NativeCrashDescriptor descriptor) throws DumpException {
        int myPid = android.os.Process.myPid();
        JSONArray jvmCrashArray = new JSONArray();
        Thread mainThread = Looper.getMainLooper().getThread();
        boolean isDumpJvm = false;
        // On Linux the main thread's tid equals the process id, which is how a main-thread crash
        // is recognized.
        if (descriptor.getThreadId() == myPid) {
            Logger.info("Rifle", "pid = tid, is main thread crashed", new Object[0]);
            StackTraceElement[] mainStack = mainThread.getStackTrace();
            appendThreadStack(jvmCrashArray, mainThread, mainStack);
            isDumpJvm = true;
        } else {
            Map<Thread, StackTraceElement[]> stacks = ThreadStackHelper.getAllThreadStacks();
            // A null map returns at once, without writing jvm.dmp and without the "do not find"
            // log.
            if (stacks == null) {
                Logger.error("Rifle", "native crash get all stack traces map is empty", new Object[0]);
                return;
            } else {
                for (Map.Entry<Thread, StackTraceElement[]> entry : stacks.entrySet()) {
                    Thread thread = entry.getKey();
                    StackTraceElement[] stackElements = entry.getValue();
                    Logger.info("Rifle", "dumpJvmStack thread: %s(%d)(%d)", new Object[]{thread.getName(), thread.hashCode(), thread.getId()});
                    if (stackElements == null || stackElements.length == 0) {
                        Logger.error("Rifle", "stackElements is empty, shit", new Object[0]);
                    } else {
                        boolean isThisThreadCrashed = isCrashedThread(descriptor, thread, stackElements);
                        // The isDumpJvm guard keeps isCrashThread 1 on the first matching thread
                        // only, in case several threads share a name. Later matches are written
                        // with 0.
                        if (!isDumpJvm && isThisThreadCrashed) {
                            Logger.info("Rifle", "exit jvm stack", new Object[0]);
                            isDumpJvm = true;
                            appendThreadStack(jvmCrashArray, thread, stackElements);
                        } else {
                            try {
                                if (stackElements.length != 0) {
                                    JSONObject threadStack = new JSONObject();
                                    threadStack.put("threadName", thread.getName());
                                    threadStack.put("threadId", thread.getId());
                                    JSONArray callStackList = new JSONArray();
                                    // lineId counts from 1, so a stack of three frames gets
                                    // lineIds 1, 2 and 3.
                                    int lineId = 1;
                                    StackTraceElement[] elements = stackElements;
                                    int length = stackElements.length;

                                    for(int index = 0; index < length; ++index) {
                                        StackTraceElement stackElement = elements[index];
                                        JSONObject stack = new JSONObject();
                                        stack.put("lineId", lineId++);
                                        stack.put("line", stackElement.toString());
                                        callStackList.put(stack);
                                    }

                                    threadStack.put("isCrashThread", 0);
                                    threadStack.put("stackList", callStackList);
                                    jvmCrashArray.put(threadStack);
                                }
                            } catch (JSONException e) {
                                // A JSON failure aborts the whole write; dumpStack catches and
                                // logs it, keeping the minidump.
                                throw new DumpException(e);
                            }
                        }
                    }
                }
            }
        }

        if (isDumpJvm) {
            File jvmStackFile = new File(dumpFile, "jvm.dmp");

            try {
                CrashUtils.writeStringToFile(jvmStackFile, jvmCrashArray.toString(), false);
            } catch (IOException e) {
                throw new DumpException("write jvm stack error", e);
            }
        } else {
            Logger.error("Rifle", "do not find jvm stack", new Object[0]);
        }

    }

    /**
     * Uses the same entry layout as the other threads in writeAllJvmStacks but marks isCrashThread
     * 1. The entry is appended to the caller's array.
     */
    public static void appendThreadStack(JSONArray jvmStacks, Thread thread, StackTraceElement[] stackElements) throws DumpException {
        JSONObject threadStack = new JSONObject();
        try {
            threadStack.put("threadName", thread.getName());
            threadStack.put("threadId", thread.getId());
            JSONArray callStackList = new JSONArray();
            int lineId = 1;
            StackTraceElement[] elements = stackElements;
            int length = stackElements.length;

            for(int index = 0; index < length; ++index) {
                StackTraceElement stackElement = elements[index];
                JSONObject stack = new JSONObject();
                stack.put("lineId", lineId++);
                stack.put("line", stackElement.toString());
                callStackList.put(stack);
            }

            threadStack.put("isCrashThread", 1);
            threadStack.put("stackList", callStackList);
            jvmStacks.put(threadStack);
        } catch (JSONException e) {
            throw new DumpException(e);
        }
    }

    /**
     * Calls into native code only when the library loaded; otherwise it logs and returns.
     */
    public static void triggerNativeCrash() {
        if (!loaded) {
            Logger.error("Rifle", "can not init native collector, compile native lib first", new Object[0]);
        } else {
            nativeCrash();
        }
    }

    public static void triggerNativeThreadCrash() {
        if (!loaded) {
            Logger.error("Rifle", "can not init native collector, compile native lib first", new Object[0]);
        } else {
            nativeThreadCrash();
        }
    }

    /**
     * Registers the crash callback with native code. It then uploads system symbols only when the
     * package name equals RifleConfig.appKey, which with the default appKey (the process name) is
     * normally the main process.
     */
    public static void initNativeCollector() {
        if (!loaded) {
            Logger.error("Rifle", "can not init native collector, compile native lib first", new Object[0]);
        } else {

            nativeInit(RifleConfig.appVersion, new NativeCrashCallback() {
                @Override
                public void onCrash(NativeCrashDescriptor descriptor) {
                    // Catching Throwable keeps any error in crash handling from propagating back
                    // into the native caller.
                    try {
                        NativeCollector.processNativeCrash(descriptor);
                    } catch (Throwable e) {
                        // errors while handling the native crash are ignored
                    }

                }
            }, RifleConfig.strategy.isConsumeCrash(), RifleConfig.strategy.isNativePrintOtherThread());
            if(RifleConfig.context.getPackageName().equals(RifleConfig.appKey)){
                SystemSymbolsUploader.getInstance().upload();
            }
        }
    }
}
