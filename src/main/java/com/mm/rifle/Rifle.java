/*
 * Public entry point for the crash collector. init fills RifleConfig, starts the native and Java
 * collectors that the strategy enables, and begins background upload. The other methods store user
 * data, report handled exceptions or trigger test crashes, and they only log and return until init
 * has completed.
 */
package com.mm.rifle;

import android.content.Context;
import android.text.TextUtils;

import com.mm.rifle.exception.RifleException;
import com.mm.rifle.exception.RifleExceptionHandler;
import com.mm.rifle.exception.RifleExceptionType;
import com.mm.rifle.referee.RefereeManager;

public class Rifle {
    public static void init(Context context, String appId, boolean isDebug) {
        Rifle.init(context, appId, isDebug, null);
    }

    public static void init(Context context, String appId, boolean isDebug, UserStrategy strategy) {
        Rifle.init(context, appId, isDebug, strategy, CrashUtils.getCachedProcessName(context));
    }
   /**
    * Runs once: any later call returns at once, even with different arguments. The order is
    * needed. Context and appKey are set first. The strategy is set before the collectors start,
    * because NativeCollector reads it. initialized turns true only after the collectors are
    * installed, so setUserId and reportException reject earlier calls.
    */
   public static void init(Context context, String appId, final boolean isDebug, UserStrategy strategy, String appKey) {
        if (RifleConfig.initialized) {
            return;
        }
        //设置Context到Config中
       RifleConfig.context = context.getApplicationContext();
       // A null or empty appKey falls back to the process name, the same value the shorter
       // overloads pass.
       if(TextUtils.isEmpty(appKey)){
           appKey = CrashUtils.getCachedProcessName(RifleConfig.context);
       }
       RifleConfig.appKey = appKey;

        //设置ThrowableHandler
        ThreadPoolHelper.setExceptionHandler(new ThreadPoolHelper.ThrowableHandler2() {
            @Override
            public boolean handle(Throwable e) {
                return true;
            }
        });

        // appVersion actually holds the collector directory path; initNativeCollector hands it to
        // nativeInit as dirPath.
        RifleConfig.appVersion = CrashUtils.getCrashCollectorDir(RifleConfig.context);
        //设置调试模式
        RifleConfig.debugMode = isDebug;
        //开启时间
        RifleConfig.settings.setStartTime(System.currentTimeMillis());
        RifleLog.setPrintConsole(isDebug);


        if (strategy == null) {
            // Without a user strategy, the settings come from DefaultStrategyFactory.
            RifleConfig.strategy = DefaultStrategyFactory.create(RifleConfig.context);
        } else {
            RifleConfig.strategy = strategy;
        }


        //初始化Native错误收集器
        if (RifleConfig.strategy.isEnableNativeCollector()) {
            NativeCollector.initNativeCollector();
        }
        //初始化Java错误收集器
        if (RifleConfig.strategy.isEnableJavaCollector()) {
            CrashHandler.install();
        }

        //可读取MAC地址
        RifleSwitch.enabled = RifleConfig.strategy.isCanReadMacAddress();
        //初始化完毕
        RifleConfig.initialized = true;
        // The appId argument is stored as the channel.
        RifleConfig.channel = appId;

        RefereeManager.getInstance();
        PageTracker.getInstance().addListener(new AppLifecycleObserver());

        // Upload starts only in the process whose package name equals appKey; other processes only
        // collect.
        if(RifleConfig.context.getPackageName().equals(appKey)){
            //开始上传日志
            CrashUploader.uploadInBackground();
        }
       RifleSwitch.reportCodeBoot();
    }




    public static void setLogger(ICrashLog userCrashLog) {
        Logger.logSink = userCrashLog;
    }

    /**
     * A null, empty or whitespace-only userId is stored as "unknown".
     */
    public static void setUserId(String userId) {
        if (!RifleConfig.initialized) {
            Logger.info("Rifle", "set userId error, crash collector do not initialized", new Object[0]);
        } else {
            if (userId != null && !TextUtils.isEmpty(userId.trim())) {
                RifleConfig.settings.setUserId(userId);
            } else {
                RifleConfig.settings.setUserId("unknown");
            }

        }
    }
    public static void putUserKeyValue(final String key, final String value) {
        if (!RifleConfig.initialized) {
            Logger.info("Rifle", "putUserKeyValue error, crash collector do not initialized", new Object[0]);
        } else {
            RifleConfig.settings.putString(key,value);
        }
    }

    public static void putUserKeyValue(final String key, final Number value) {
        if (!RifleConfig.initialized) {
            Logger.info("Rifle", "putUserKeyValue error, crash collector do not initialized", new Object[0]);
        } else {
            RifleConfig.settings.putNumber(key,value);
        }
    }

    public static void setCanReadMacAddress(boolean canRead) {
        if (!RifleConfig.initialized) {
            Logger.info("Rifle", "setCanReadMacAddress error, crash collector do not initialized", new Object[0]);
        } else {
            RifleSwitch.setEnabled(canRead);
        }
    }



    /**
     * After CrashHandler.forceCrashForTest runs, "throw null" raises a NullPointerException on the
     * calling thread.
     */
    public static void testJavaCrash() {
        CrashHandler.forceCrashForTest();
        throw null;
    }

    public static void testNativeCrash() {
        NativeCollector.triggerNativeCrash();
    }

    public static void testNativeThreadCrash() {
        NativeCollector.triggerNativeThreadCrash();
    }
    public static void reportException(Throwable ex) {
        reportException(ex, Thread.currentThread());
    }

    /**
     * A bare Throwable is wrapped in a RifleException of type JAVA before it is reported.
     */
    public static void reportException(Throwable ex, Thread thread) {
        RifleException exception = new RifleException.Builder(RifleExceptionType.JAVA).build();
        reportException(exception, thread, ex);
    }

    public static void reportException(RifleException exception) {
        reportException(exception, Thread.currentThread());
    }

    public static void reportException(RifleException exception, Thread thread) {
        // A new Throwable created here captures the caller's stack at this point as the reported
        // trace.
        reportException(exception, thread, new Throwable());
    }

    /**
     * Does nothing when exception is null or init has not run. A null thread means the current
     * thread; the report itself is built on a thread of its own.
     */
    public static void reportException(final RifleException exception, Thread thread, final Throwable ex) {
        if (exception == null || !RifleConfig.initialized) {
            Logger.info("Rifle", "reportException error, rifle is not isInitialized", new Object[0]);
        } else {
            if (thread == null) {
                thread = Thread.currentThread();
            }
            final Thread crashThread = thread;
            // The calling thread is captured here, before the worker starts, so the handler sees
            // the reporter's thread and not "Rifle-report".
            final Thread uploadThread = Thread.currentThread();
            // Not on Rifle's single pool thread: handleCrash waits there for the upload it queues.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    RifleExceptionHandler handler = new RifleExceptionHandler(crashThread, uploadThread, exception, ex);
                    CrashHandler2.getInstance().handleCrash(handler);
                }
            }, "Rifle-report").start();
        }
    }
}
