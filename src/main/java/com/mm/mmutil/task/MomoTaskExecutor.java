/*
 * Runs tasks off the calling thread and delivers their outcome on the Android main thread, keeping
 * a registry of running tasks grouped by a caller-supplied tag. executeTask calls onPreTask,
 * stamps the tag, hands the task to ThreadUtils and adds it to the tag's list. The worker's run()
 * calls executeTask through doInBackground and posts the result to one shared main-looper
 * TaskHandler. The handler calls onPostExecute, which removes the task from the registry and then
 * invokes onTaskFinish followed by onTaskSuccess or onTaskError. Cancelling by tag or by task sets
 * the cancelled and interrupted flags; when that lands before the result is delivered, finish()
 * posts onCancelled in place of the success or error callbacks.
 */
package com.mm.mmutil.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mm.mmutil.app.AppContext;
import com.mm.mmutil.log.Log4Android;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MomoTaskExecutor {

    /**
     * Carries a task and one outcome (its result, a progress batch or the thrown exception) as
     * Message.obj from the worker thread to TaskHandler; handleMessage ignores a message whose
     * holder or task is null.
     */
    private static class AsyncResult<Params, Progress> {
        public Task task;
        public Params result;
        public Progress[] progress;
        public Throwable exception;
    }

    /**
     * 
     * 基础异步任务处理消息回调类
     * 
     * 
     */
    public static abstract class Task<Params, Progress, Result> implements Runnable,IInterruptable {

        public Task() {
        }

        /**
         * Stores the varargs as mParams, which run() later passes to executeTask; with the no-arg
         * constructor mParams stays null.
         */
        public Task(Params... params) {
            this();
            this.mParams = params;
        }

        public Params[] mParams;

        public void onPreTask() {
        }

        public void onProgressUpdate(Progress... values) {
        }

        public void onTaskSuccess(Result result) {
        }

        /**
         * Runs on the worker thread inside doInBackground; its return value reaches onTaskSuccess
         * and anything it throws reaches onTaskError, both on the main thread.
         */
        public abstract Result executeTask(Params... params) throws Exception;

        public void onTaskFinish() {
        }

        /**
         * The default forwards the error to the processor set through setCommonTaskErrorProcessor,
         * if any; an override that does not call super bypasses it.
         */
        public void onTaskError(Exception e) {
            if (null != taskErrorProcessor) {
                taskErrorProcessor.processTaskError(e);
            }
        }

        public void onCancelled() {
        }

        /**
         * Bound to the main looper, so every callback it dispatches (onPostExecute,
         * onProgressUpdate, onCancelled) runs on the main thread whichever thread sent the
         * message.
         */
        private static class TaskHandler extends Handler {
            public TaskHandler() {
                super(Looper.getMainLooper());
            }

            public static final int MSG_TYPE_POST_EXECUTE = 1;
            public static final int MSG_TYPE_PROGRESS_UPDATE = 2;
            public static final int MSG_TYPE_CANCLE = 3;

            @Override
            public void handleMessage(Message msg) {
                AsyncResult result = (AsyncResult) msg.obj;
                if (result == null || result.task == null) {
                    Log4Android.getInstance().i(
                            new StringBuilder("task[null]").append(" / thread[").append(Thread.currentThread().getName()).append("] : handleMessage return").toString());
                    return;
                }

                switch (msg.what) {
                case MSG_TYPE_POST_EXECUTE:
                    // An interrupt that arrives after run() posted the result still suppresses the
                    // success and error callbacks; finish() then posts MSG_TYPE_CANCLE if the task
                    // is cancelled.
                    if (result.task.isInterrupted) {
                        Log4Android.getInstance().i(
                                new StringBuilder("task[").append(result.task.getClass().getName()).append("] / thread[").append(Thread.currentThread().getName())
                                        .append("] : handleMessage isInterrupted, finish").toString());
                        result.task.finish();
                        break;
                    }
                    Log4Android.getInstance().i(
                            new StringBuilder("task[").append(result.task.getClass().getName()).append("] / thread[").append(Thread.currentThread().getName())
                                    .append("] : handleMessage onPostExecute").toString());
                    result.task.onPostExecute(result);
                    break;
                case MSG_TYPE_PROGRESS_UPDATE:
                    // Progress already queued is dropped once the task is interrupted, even though
                    // publishProgress only checks the cancelled flag.
                    if (result.task.isInterrupted) {
                        break;
                    }
                    result.task.onProgressUpdate(result.progress);
                    break;
                case MSG_TYPE_CANCLE:
                    result.task.onCancelled();
                    break;
                default:
                    break;
                }
            }
        }

        public static TaskHandler handler;

        /**
         * Lazily creates the one TaskHandler shared by all tasks, checking null again inside the
         * lock so two first callers racing here do not each build one.
         */
        public static Handler getHandler() {
            if (handler == null) {
                synchronized (MomoTaskExecutor.class) {
                    if (handler == null) {
                        handler = new TaskHandler();
                    }
                }
            }
            return handler;
        }

        /**
         * Never throws: a task cancelled before it starts yields an exception result without
         * calling executeTask, and any Throwable from executeTask, Errors included, is captured in
         * the result.
         */
        private final AsyncResult<Result, Progress> doInBackground(Params... params) {
            AsyncResult<Result, Progress> result = new AsyncResult<Result, Progress>();
            try {
                if (isCancelled()) {
                    result.exception = new Exception("task already canceled");
                } else {
                    // Records the worker thread's id just before executeTask runs; it stays unset
                    // for tasks skipped as cancelled.
                    threadId = Thread.currentThread().getId();
                    result.result = executeTask(params);
                }
            } catch (Throwable e) {
                result.exception = e;
            }
            result.task = this;
            return result;
        }

        private void killRuningHttpConnection() {
        }

        /**
         * Removes the task from the registry and, if cancelled, posts onCancelled; a task with no
         * tag, one never passed through executeTask, skips both steps.
         */
        private void finish() {
            if (tag == null) {
                return;
            }
            if (isCancelled()) {
                AsyncResult<Result, Progress> result = new AsyncResult<Result, Progress>();
                result.task = this;
                Message message = Message.obtain();
                message.what = TaskHandler.MSG_TYPE_CANCLE;
                message.obj = result;
                Task.getHandler().sendMessage(message);
            }
            List<Task> runningTaskList = runningTasks.get(tag);
            if (runningTaskList != null) {
                try {
                    runningTaskList.remove(this);
                } catch (UnsupportedOperationException e) {
                    Log4Android.getInstance().e(e);
                }
                // Dropping the emptied list keeps a tag from lingering in runningTasks after its
                // last task ends.
                if (runningTaskList.isEmpty()) {
                    runningTasks.remove(tag);
                }
            }
        }

        /**
         * 启动当前异步任务的tag，在启动任务的时候自动设置
         */
        public Object tag;

        public volatile boolean isCancelled = false;

        /**
         * A second call returns at once. With mayInterruptIfRunning false only the cancelled flag
         * is set, so a running task still posts its result: cancel(false) during executeTask leads
         * onPostExecute to call onTaskFinish then onTaskSuccess, while finish() also posts
         * onCancelled.
         */
        public final void cancel(boolean mayInterruptIfRunning) {
            if (isCancelled) {
                return;
            }
            this.isCancelled = true;

            if (!mayInterruptIfRunning || isInterrupted) {
                return;
            }
            interrupt();
        }

        public final boolean isCancelled() {
            return isCancelled;
        }

        public volatile long threadId;

        /**
         * Each call posts one MSG_TYPE_PROGRESS_UPDATE for the main thread; nothing is posted once
         * the task is cancelled.
         */
        public final void publishProgress(Progress... values) {
            if (!isCancelled()) {
                AsyncResult<Result, Progress> result = new AsyncResult<Result, Progress>();
                result.progress = values;
                result.task = this;
                Message message = Message.obtain();
                message.what = TaskHandler.MSG_TYPE_PROGRESS_UPDATE;
                message.obj = result;
                Task.getHandler().sendMessage(message);
            }
        }

        /**
         * finish() runs first so the task leaves the registry before any callback; onTaskFinish
         * always precedes onTaskSuccess or onTaskError, and a non-Exception Throwable such as an
         * Error is wrapped with it as the cause.
         */
        private void onPostExecute(AsyncResult<Result, Progress> result) {
            finish();
            onTaskFinish();
            if (result.exception == null) {
                onTaskSuccess(result.result);
            } else {
                if (result.exception instanceof Exception) {
                    onTaskError((Exception) result.exception);
                } else {
                    onTaskError(new Exception(result.exception));
                }
            }
        }

        @Override
        public void run() {
            Log4Android.getInstance().i(
                    new StringBuilder("task[").append(this.getClass().getName()).append("] / thread[").append(Thread.currentThread().getName())
                            .append("] : run").toString());

            // A task interrupted before its worker starts skips executeTask entirely and only
            // cleans up.
            if (isInterrupted) {
                finish();
                return;
            }

            long timeBegin = System.currentTimeMillis();
            AsyncResult<Result, Progress> result = doInBackground(mParams);
            if (AppContext.DEBUGGABLE) {
                Log4Android.getInstance().i(
                        new StringBuilder("task[").append(this.getClass().getName()).append("] / thread[").append(Thread.currentThread().getName())
                                .append("] : doInBackground costs ").append(System.currentTimeMillis() - timeBegin).toString());
            }

            // An interrupt during executeTask discards the result: no POST_EXECUTE message is
            // sent, and finish() posts onCancelled instead if the task was cancelled.
            if (isInterrupted) {
                if (AppContext.DEBUGGABLE) {
                    Log4Android.getInstance().i(
                            new StringBuilder("task[").append(this.getClass().getName()).append("] / thread[").append(Thread.currentThread().getName())
                                    .append("] : isInterrupted, finish").toString());
                }
                finish();
                return;
            }

            Message message = Message.obtain();
            message.obj = result;
            message.what = TaskHandler.MSG_TYPE_POST_EXECUTE;
            Task.getHandler().sendMessage(message);
        }

        /**
         * implements IInterruptable
         */
        public volatile boolean isInterrupted = false;

        /**
         * Only sets the flag; run() and TaskHandler check it at fixed points, so executeTask
         * itself keeps running unless it reads isInterrupted.
         */
        @Override
        public void interrupt() {
            isInterrupted = true;
        }
    }

    /**
     * Cancels with interrupt every task registered under tag, then empties and drops its list; the
     * CopyOnWriteArrayList iterator walks a snapshot, so removals by finish() on other threads do
     * not break the loop.
     */
    public static void cancleAllTasksByTag(Object tag) {
        if (tag == null) {
            throw new IllegalArgumentException("tag is null");
        }
        List<Task> taskList = runningTasks.get(tag);
        if (null != taskList) {
            for (Task task : taskList) {
                task.cancel(true);
            }
            taskList.clear();
        }
        runningTasks.remove(tag);
    }

    public static void cancelAllTasks() {
        // ConcurrentHashMap's key iterator tolerates the removals cancleAllTasksByTag makes during
        // the loop.
        for (Object tag : runningTasks.keySet()) {
            cancleAllTasksByTag(tag);
        }
    }

    /**
     * The task is cancelled with interrupt even if it is not listed under tag; only the registry
     * removal depends on the tag.
     */
    public static void cancleSpecificTask(Object tag, Task task) {
        if (tag == null) {
            throw new IllegalArgumentException("tag is null");
        }
        if (task == null) {
            throw new IllegalArgumentException("task is null");
        }
        task.cancel(true);
        List<Task> taskList = runningTasks.get(tag);
        if (null != taskList) {
            try {
                taskList.remove(task);
            } catch (UnsupportedOperationException e) {
                Log4Android.getInstance().e(e);
            }
            if (taskList.isEmpty()) {
                runningTasks.remove(tag);
            }
        }
    }

    /**
     * Maps each tag to the tasks started under it; executeTask adds entries, and finish() and the
     * cancel methods remove them.
     */
    private static final Map<Object, List<Task>> runningTasks = new ConcurrentHashMap<Object, List<Task>>();

    @Deprecated
    public static final int EXECUTOR_TYPE_INNER = 1;

    @Deprecated
    public static final int EXECUTOR_TYPE_USER = 2;

    @Deprecated
    public static final int EXECUTOR_TYPE_LOCAL = 3;

    @Deprecated
    public static final int EXECUTOR_TYPE_MESSAGE = 4;

    /**
     * onPreTask runs synchronously on the calling thread before submission; the tag is stamped
     * before submission so finish(), on the worker or main thread, can find the task's list.
     */
    public static void executeTask(int type, Object tag, Task task) {
        if (tag == null) {
            throw new IllegalArgumentException("tag is null");
        }
        if (task == null) {
            throw new IllegalArgumentException("task is null");
        }
        task.onPreTask();
        task.tag = tag;
        if (AppContext.DEBUGGABLE) {
			Log4Android.getInstance().i(
					new StringBuilder("task[")
							.append(task.getClass().getName()).append("] / thread[")
							.append(Thread.currentThread().getName()).append("] : execute").toString());
		}

        ThreadUtils.execute(type, task);

        List<Task> taskList = runningTasks.get(tag);
        if (taskList == null) {
            taskList = new CopyOnWriteArrayList<Task>();
        }
        taskList.add(task);
        runningTasks.put(tag, taskList);
    }

    /**
     * 用户触发异步任务
     */
    public static void executeUserTask(Object tag, Task task) {
        executeTask(EXECUTOR_TYPE_USER, tag, task);
    }

    /**
     * 内部触发的异步任务
     */
    public static void executeInnerTask(Object tag, Task task) {
        executeTask(EXECUTOR_TYPE_INNER, tag, task);
    }

    /**
     * 本地触发的异步任务
     */
    public static void executeLocalTask(Object tag, Task task) {
        executeTask(EXECUTOR_TYPE_LOCAL, tag, task);
    }

    /**
     * 即时消息触发的异步任务
     */
    public static void executeMessageTask(Object tag, Task task) {
        executeTask(EXECUTOR_TYPE_MESSAGE, tag, task);
    }

    /**
     * Shared by the default onTaskError of every Task; while null, that default reports errors
     * nowhere.
     */
    private static ICommonTaskErrorProcessor taskErrorProcessor;

    public static void setCommonTaskErrorProcessor(ICommonTaskErrorProcessor processor) {
        taskErrorProcessor = processor;
    }

}
