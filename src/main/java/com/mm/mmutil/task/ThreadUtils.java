/*
 * Provides one lazily built scheduled thread pool for each of five task types, so callers submit
 * work by type number instead of managing executors. Each entry point asks _getExecutorInfo for
 * the per-type holder, creating it under the class lock, and the holder's get() then builds its
 * pool on first use. Every submitted task first passes through withDebug, which adds start and end
 * logging only when AppContext.DEBUGGABLE is set. shutDown and shutDownAll stop pools and clear
 * them, so the next submission for that type builds a fresh pool.
 */
package com.mm.mmutil.task;

import android.text.TextUtils;

import com.galravan.mdlog.MDLog;
import com.mm.mmutil.app.AppContext;

import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadUtils {

    // Constant type.
    public static final int TYPE_INNER = 1;
    /**
     * Type numbers select the pool in _getExecutorInfo and set thread priority in
     * MomoThreadFactory; any value outside 1 to 5 makes _getExecutorInfo throw
     * IllegalArgumentException.
     */
    public static final int TYPE_RIGHT_NOW = 2;
    public static final int TYPE_RIGHT_NOW_LOCAL = 3;
    public static final int TYPE_MESSAGE = 4;
    public static final int TYPE_STATISTICS = 5;

    // Thread size.
    public static final int INNER_THREAD_SIZE = 2;
    /**
     * Each size is passed as both core and maximum count, so a pool of that type never runs more
     * threads than this; for TYPE_RIGHT_NOW outside the main process the size is halved, 10 / 2 =
     * 5.
     */
    public static final int RIGHT_NOW_THREAD_SIZE = 10;
    public static final int RIGHT_NOW_LOCAL_THREAD_SIZE = 3;
    public static final int MESSAGE_THREAD_SIZE = 1;
    public static final int STATISTICS_THREAD_SIZE = 2;

    // Time unit.
    public static final long DEFAULT_KEEP_ALIVE_TIME = 60L;
    /**
     * Idle threads, core ones included, end after this time because allowCoreThreadTimeOut is
     * enabled in get(); only the main-process right-now pool uses 120 seconds instead.
     */
    public static final TimeUnit DEFAULT_UNIT = TimeUnit.SECONDS;

    // TAG.
    public static String TAG = "ThreadUtils";

    /**
     * <br> ClassName:   MomoThreadFactory
     * <br> Description: 不同分类，不同线程优先级设置.
     */
    private static final class MomoThreadFactory implements ThreadFactory {

        /**
         * Starts at 1 and counts per factory, so each pool numbers its own threads 1, 2, 3 and so
         * on, even after other pools have made threads.
         */
        public final AtomicInteger mCount = new AtomicInteger(1);
        public final int type;

        public MomoThreadFactory(int type) {
            this.type = type;
        }

        @Override
        public Thread newThread(Runnable command) {
            // name.
            String name = new StringBuilder("MMT")
                    .append(type).append(" #")
                    .append(mCount.getAndIncrement()).toString();
            // The name is logged only in debug builds; the counter advances either way.
            if (AppContext.DEBUGGABLE) {
                MDLog.d(TAG, "MomoThreadFactory -> newThread : %s", name);
            }
            // thread.
            MMThread thread = new MMThread(command, name);
            // Types 2 and 3 get priority 10 and every other type, including inner, message and
            // statistics, gets priority 1, so background pools yield to the right-now pools.
            switch (type) {
                case TYPE_RIGHT_NOW:
                case TYPE_RIGHT_NOW_LOCAL:
                    thread.setPriority(Thread.MAX_PRIORITY);//10
                    break;
                default:
                    thread.setPriority(Thread.MIN_PRIORITY);//1
            }
            return thread;
        }
    }

    /**
     * Plain Thread subclass that only passes the task and name through.
     */
    private static final class MMThread extends Thread {

        public MMThread(Runnable runnable, String name) {
            super(runnable, name);
        }
    }

    private static final class RejectedHandler implements RejectedExecutionHandler {

        public RejectedHandler() {
        }

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            // The rejected task is not run or retried here; the handler only logs it along with
            // the executor it came from.
            MDLog.e(TAG, "Task %s rejected from %s", r, executor);
        }
    }

    private static final class MomoThreadPoolExecutorInfo {

        public final int type;
        public final int corePoolSize;
        public final int maximumPoolSize;
        public final long keepAliveTime;
        public final TimeUnit unit;
        /**
         * Stays null until the first get(), and shutDown() sets it back to null so a later get()
         * builds a new pool instead of returning a stopped one.
         */
        public MomoThreadPoolExecutor executor = null;

        public MomoThreadPoolExecutorInfo(int type, int corePoolSize, int maximumPoolSize,
                                   long keepAliveTime, TimeUnit unit) {
            this.type = type;
            this.corePoolSize = corePoolSize;
            this.maximumPoolSize = maximumPoolSize;
            this.keepAliveTime = keepAliveTime;
            this.unit = unit;
        }

        /**
         * Synchronized on this holder, so two threads asking for the same type at once share one
         * pool. For example, type 1 yields a pool named "MME1" whose threads are named "MMT1 #1",
         * "MMT1 #2".
         */
        public synchronized MomoThreadPoolExecutor get() {
            if (executor == null) {
                executor = new MomoThreadPoolExecutor(
                        "MME" + type,
                        corePoolSize,
                        maximumPoolSize,
                        keepAliveTime,
                        unit,
                        new LinkedBlockingQueue<Runnable>(),
                        new MomoThreadFactory(type),
                        new RejectedHandler());

                //允许核心线程超时，核心线程和非核心线程只有时间上的区别了
                executor.allowCoreThreadTimeOut(true);
            }
            return executor;
        }

        /**
         * shutdownNow stops queued work from starting; any exception it throws is ignored, and the
         * finally block still clears the reference.
         */
        public synchronized void shutDown() {
            if (executor != null) {
                try {
                    executor.shutdownNow();
                } catch (Exception ignore) {
                } finally {
                    executor = null;
                }
            }
        }
    }

    /*******************************
     * Init thread pool.
     */

    public static MomoThreadPoolExecutorInfo innerExecutorInfo;
    /**
     * Each holder is built on first request in _getExecutorInfo under the class lock; shutDownAll
     * reads them under the same lock.
     */
    public static MomoThreadPoolExecutorInfo rightNowExecutorInfo;
    public static MomoThreadPoolExecutorInfo localExecutorInfo;
    public static MomoThreadPoolExecutorInfo messageExecutorInfo;
    public static MomoThreadPoolExecutorInfo statisticsExecutorInfo;

    /**
     * Resolves the holder, then its lazily built pool; an unknown type throws before any pool is
     * touched.
     */
    public static ScheduledThreadPoolExecutor _getExecutor(int type) {
        return _getExecutorInfo(type).get();
    }

    /**
     * Class-level synchronization makes creation of each holder happen once even when callers
     * race.
     */
    public static synchronized MomoThreadPoolExecutorInfo _getExecutorInfo(final int type) {
        switch (type) {
            case TYPE_INNER:
                if (innerExecutorInfo == null) {
                    innerExecutorInfo = new MomoThreadPoolExecutorInfo(type, INNER_THREAD_SIZE, INNER_THREAD_SIZE, DEFAULT_KEEP_ALIVE_TIME, DEFAULT_UNIT);
                }
                return innerExecutorInfo;
            case TYPE_RIGHT_NOW:
                if (rightNowExecutorInfo == null) {
                    // Compares the package name with the current process name: a match means the
                    // main process, which gets 10 threads and a 120-second keep-alive, while any
                    // other process gets 5 threads and 60 seconds.
                    if (TextUtils.equals(AppContext.getPackageName(),
                            AppContext.getCurrentProcessName())) {
                        //主进程
                        rightNowExecutorInfo = new MomoThreadPoolExecutorInfo(type,
                                RIGHT_NOW_THREAD_SIZE, RIGHT_NOW_THREAD_SIZE, 120, DEFAULT_UNIT);
                    } else {
                        //其他进程
                        rightNowExecutorInfo = new MomoThreadPoolExecutorInfo(type,
                                RIGHT_NOW_THREAD_SIZE / 2, RIGHT_NOW_THREAD_SIZE / 2, DEFAULT_KEEP_ALIVE_TIME, DEFAULT_UNIT);
                    }
                }
                return rightNowExecutorInfo;
            case TYPE_RIGHT_NOW_LOCAL:
                if (localExecutorInfo == null) {
                    localExecutorInfo = new MomoThreadPoolExecutorInfo(type, RIGHT_NOW_LOCAL_THREAD_SIZE, RIGHT_NOW_LOCAL_THREAD_SIZE, DEFAULT_KEEP_ALIVE_TIME, DEFAULT_UNIT);
                }
                return localExecutorInfo;
            case TYPE_MESSAGE:
                if (messageExecutorInfo == null) {
                    messageExecutorInfo = new MomoThreadPoolExecutorInfo(type, MESSAGE_THREAD_SIZE, MESSAGE_THREAD_SIZE, DEFAULT_KEEP_ALIVE_TIME, DEFAULT_UNIT);
                }
                return messageExecutorInfo;
            case TYPE_STATISTICS:
                if (statisticsExecutorInfo == null) {
                    statisticsExecutorInfo = new MomoThreadPoolExecutorInfo(type, STATISTICS_THREAD_SIZE, STATISTICS_THREAD_SIZE, DEFAULT_KEEP_ALIVE_TIME, DEFAULT_UNIT);
                }
                return statisticsExecutorInfo;
            default:
                throw new IllegalArgumentException("type=" + type + " not recognized");
        }
    }

    /**
     * Execute a task.
     *
     * @param type The thread pool type.
     * @param run  The {@link Runnable} object to be executed.
     * @see #TYPE_INNER
     * @see #TYPE_RIGHT_NOW
     */
    public static void execute(int type, Runnable run) {
        // A zero delay submits the task to run as soon as a pool thread is free; the future is
        // discarded, so the caller cannot cancel it.
        schedule(type, run, 0, TimeUnit.NANOSECONDS);
    }

    public static ScheduledFuture<?> schedule(final int type, final Runnable command, long delay, TimeUnit unit) {
        if (command == null) {
            throw new IllegalArgumentException("command is null");
        }
        // Wrapping happens at submission, so whether debug logging applies is fixed by DEBUGGABLE
        // at this moment, not when the task runs.
        return _getExecutor(type).schedule(withDebug(command), delay, unit);
    }

    public static ScheduledFuture<?> scheduleAtFixedRate(final int type, final Runnable command, long initialDelay, long period, TimeUnit unit) {
        if (command == null) {
            throw new IllegalArgumentException("command is null");
        }
        // Repeats every period measured from the start of each run, on the chosen type's pool.
        return _getExecutor(type).scheduleAtFixedRate(withDebug(command), initialDelay, period, unit);
    }

    public static ScheduledFuture<?> scheduleWithFixedDelay(final int type, final Runnable command, long initialDelay, long delay, TimeUnit unit) {
        if (command == null) {
            throw new IllegalArgumentException("command is null");
        }
        // Repeats with the delay measured from the end of one run to the start of the next.
        return _getExecutor(type).scheduleWithFixedDelay(withDebug(command), initialDelay, delay, unit);
    }

    /**
     * Goes through _getExecutorInfo, so this can create the holder for a type never used before
     * but not its pool; an unknown type throws.
     */
    public static void shutDown(int type) {
        _getExecutorInfo(type).shutDown();
    }

    /**
     * Holders that were never created are skipped, and each pool is stopped and cleared, so later
     * submissions rebuild pools on demand.
     */
    public synchronized static void shutDownAll() {
        if (innerExecutorInfo != null) {
            innerExecutorInfo.shutDown();
        }
        if (localExecutorInfo != null) {
            localExecutorInfo.shutDown();
        }
        if (rightNowExecutorInfo != null) {
            rightNowExecutorInfo.shutDown();
        }
        if (messageExecutorInfo != null) {
            messageExecutorInfo.shutDown();
        }
        if (statisticsExecutorInfo != null) {
            statisticsExecutorInfo.shutDown();
        }
    }

    /**
     * Add debug info for {@link Runnable} object. And it will NOT add
     * debug info unless {@link AppContext#DEBUGGABLE} is true.
     *
     * @param command The object to be wrapped.
     * @return The wrapped object, or the given one if not debuggable.
     */
    public static Runnable withDebug(final Runnable command) {
        // When not debuggable the same object is returned unchanged, adding no wrapper cost.
        if (AppContext.DEBUGGABLE) {
            return new Runnable() {
                @Override
                public void run() {
                    Thread t = Thread.currentThread();
                    long life = t.getId();
                    String curProcess = AppContext.getCurrentProcessName();
                    String name = t.getName();
                    String cmdName = command.getClass().getName();
                    MDLog.d(TAG, "--> Thread start: [%s][%s][%s][%s]", name, life, curProcess, cmdName);
                    // If the command throws, the exception leaves run() here and the end line is
                    // never logged.
                    command.run();
                    MDLog.d(TAG, "--> Thread end: [%s][%s][%s][%s]", name, life, curProcess, cmdName);
                }
            };
        }
        return command;
    }

    /**
     * Add debug info for {@link Callable} object. And it will NOT add
     * debug info unless {@link AppContext#DEBUGGABLE} is true.
     *
     * @param <V>      The result type of the callable.
     * @param callable The object to be wrapped.
     * @return The wrapped object, or the given one if not debuggable.
     */
    public static <V> Callable<V> withDebug(final Callable<V> callable) {
        if (AppContext.DEBUGGABLE) {
            return new Callable<V>() {
                @Override
                public V call() throws Exception {
                    Thread t = Thread.currentThread();
                    long life = t.getId();
                    String curProcess = AppContext.getCurrentProcessName();
                    String name = t.getName();
                    String cmdName = callable.getClass().getName();
                    MDLog.d(TAG, "--> Thread start: [%s][%s][%s][%s]", name, life, curProcess, cmdName);
                    // As with the Runnable form, an exception from call() skips the end log and
                    // reaches the caller's future.
                    V v = callable.call();
                    MDLog.d(TAG, "--> Thread end: [%s][%s][%s][%s]", name, life, curProcess, cmdName);
                    return v;
                }
            };
        }
        return callable;
    }

    /**
     * Callable counterpart of schedule, for tasks that return a value through the returned future.
     */
    public static <V> ScheduledFuture<V> schedule(final int type, Callable<V> callable, long delay, TimeUnit unit) {
        if (callable == null) {
            throw new IllegalArgumentException("callable is null");
        }
        return _getExecutor(type).schedule(withDebug(callable), delay, unit);
    }
}
