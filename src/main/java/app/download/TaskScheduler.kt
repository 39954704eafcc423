/*
 * Schedules tasks from a priority queue with bounded concurrency. submit stores a Task in
 * taskRecords and enqueues it. pullTasks, run on the main thread, starts up to maxConcurrent
 * PREPARE tasks by passing each to its executor with this scheduler. Executors report back through
 * onTaskSuccess or onTaskFailed, which update the state and id sets and pull again. Failed tasks
 * are re-queued once the queue drains, until their failure count passes maxRetries. Nothing starts
 * before startProcessing, and shared state is guarded by the scheduler's own monitor.
 */
package app.download

import androidx.annotation.MainThread
import com.galravan.mdlog.MDLog
import com.tellavo.framework.ext.isMainThread
import com.mm.mmutil.task.MomoMainThreadExecutor
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.PriorityQueue

/**
 * maxConcurrent caps executingTasks.size in pullTasks; maxRetries is compared with the stored
 * failure count in onTaskFailed.
 */
class TaskScheduler(val maxConcurrent: Int = 3, val maxRetries: Int = 3): Scheduler {

    companion object

    // 程序是否处于处理文件
    private var processState = ProcessState.IDLE
    /**
     * Holds every submitted task by id; entries are only added, in submit, and callbacks for
     * unknown ids do nothing.
     */
    private val taskRecords: MutableMap<String, Task> by lazy { Collections.synchronizedMap(LinkedHashMap<String, Task>()) }

    /**
     * Not a synchronized collection, so it is only touched inside synchronized methods.
     */
    private val pendingQueue by lazy { PriorityQueue<Task>() }  // 待处理队列
    private val executingTasks by lazy { Collections.synchronizedSet(HashSet<String>()) } // 正在执行任务id
    private val pausedTasks by lazy { Collections.synchronizedSet(HashSet<String>()) }  // 已暂停的任务id
    private val failedTasks by lazy { Collections.synchronizedSet(HashSet<String>()) }  // 失败的任务id,可以重试，直到达到某个阀值
    private val failedTaskRecord by lazy { Collections.synchronizedMap(HashMap<String, Int>()) }  // 任务错误次数,达到阀值后直接标记为 paused
    private val completedTasks by lazy { Collections.synchronizedSet(HashSet<String>()) }  // 已完成的任务id

    private val idGenerator: IdGenerator by lazy { IdGenerator() }

    /**
     * 需要线程同步
     */
    @Synchronized
    private fun pollNextTask(): Task? {
        // Falls back to failed tasks only when the queue is empty, then polls again; ids without a
        // record are skipped.
        val poll = pendingQueue.poll()
        if (poll == null) {  // failed task also try
            // The copy is needed because enqueueTask removes each id from failedTasks during the
            // loop.
            val tempList = mutableListOf<String>()
            tempList.addAll(failedTasks)
            val tempTasks = mutableListOf<Task>()
            for (taskId in tempList) {
                taskRecords[taskId]?.let {
                    tempTasks.add(it)
                }
            }
            tempTasks.forEach { task ->
                MDLog.i("TaskScheduler", "re-pending failed task, $task")
                // pullNow is false so this does not re-enter pullTasks from inside its own polling
                // loop.
                enqueueTask(task, false)
            }
            return pendingQueue.poll()
        }
        return poll
    }

    @Synchronized
    fun startProcessing() {
        // Calling it again while processing does nothing; from IDLE or STOPPED it fills free slots
        // at once.
        if (processState == ProcessState.PROCESSING) {
            return
        }
        MDLog.i("TaskScheduler", "start task processing")
        processState = ProcessState.PROCESSING
        pullTasks()
    }

    fun stopProcessing() {
        synchronized(this) {
            MDLog.i("TaskScheduler", "stop task processing")
            processState = ProcessState.STOPPED
            val tempList = mutableListOf<String>()
            // The copy is needed because the loop removes ids from executingTasks.
            tempList.addAll(executingTasks)

            tempList.forEach {
                val task = taskRecords[it]
                if (null != task) {
                    executingTasks.remove(it)
                    // enqueueTask's own pull does nothing because processState is already STOPPED,
                    // so the task waits as PREPARE.
                    enqueueTask(task) // 不马上执行，等待被重新启动
                    val downloader = task.executor as ResourceTaskBase
                    downloader.cancellable?.cancel()
                }
            }

        }
    }


    @MainThread
    private fun pullTasks() {
        synchronized(this) {
            // Off the main thread the call is reposted through MomoMainThreadExecutor, so tasks
            // are only started on the main thread.
            if (isMainThread()) { // 主线程
                MDLog.i("TaskScheduler", "tryPullToProcess, processState: ${processState.name}, executing size: ${executingTasks.size}")
                // For example, with maxConcurrent 3 and one task executing, at most two more
                // start.
                while (processState == ProcessState.PROCESSING && executingTasks.size < maxConcurrent) {
                    val task = pollNextTask()
                    if (task != null) {
                        MDLog.i("TaskScheduler", "pollTaskFromPending, $task")
                        // A polled task that is not PREPARE, for example one paused while queued,
                        // leaves the queue here; resumeTask puts it back.
                        if (task.taskState == TaskState.PREPARE) {
                            // Counts the slot before execute runs; the nested pullTasks in
                            // onTaskProcessing is allowed because the monitor is reentrant.
                            onTaskProcessing(task.taskId)
                            MDLog.i("TaskScheduler", "start execute: $task")
                            (task.executor as ResourceTaskBase).execute(task, this)
                        } else {
                            MDLog.e("TaskScheduler", "task not prepared: $task")
                        }
                    } else {
                        MDLog.i("TaskScheduler", "no pending task")
                        break
                    }
                }
            } else {
                MomoMainThreadExecutor.post {
                    pullTasks()
                }
            }
        }
    }

    @Synchronized
    fun submit(priority: Int, executor: TaskExecutor): String {
        val id = idGenerator.nextId()

        // New tasks start as PREPARE; the returned id is the handle for pause, resume, prioritize
        // and getTask.
        val task = Task(id, priority, executor, TaskState.PREPARE)
        taskRecords[task.taskId] = task
        return enqueueTask(task)
    }

    @Synchronized
    internal fun onTaskProcessing(taskId: String) {
        val task = taskRecords[taskId]
        task?.let {
            // processing() moves only PREPARE to EXECUTING; from other states nothing changes and
            // no slot is counted.
            val newState = it.taskState.processing()
            it.taskState = newState
            if (newState == TaskState.EXECUTING) {
                executingTasks.add(taskId)
            }
        }
        pullTasks()
    }

    @Synchronized
    override fun onTaskSuccess(taskId: String) {
        val task = taskRecords[taskId]
        task?.let {
            // success() returns COMPLETE from any state, so the task is cleared from the
            // executing, failed and retry bookkeeping.
            val newState = it.taskState.success()
            if (newState == TaskState.COMPLETE) {
                MDLog.i("TaskScheduler", "success: $it")
                completedTasks.add(taskId)
                executingTasks.remove(taskId)
                failedTasks.remove(taskId)
                failedTaskRecord.remove(taskId)

            } else {
                MDLog.i("TaskScheduler", "success but state is not correct, $it")
            }
            it.taskState = newState
        }
        pullTasks()
    }

    fun pauseTask(taskId: String) {
        synchronized(this) {
            val task = taskRecords[taskId]
            task?.let {
                // pause() gives PAUSED from PREPARE, EXECUTING, FAILED and PAUSED, while COMPLETE
                // stays unchanged and skips the block.
                val newState = it.taskState.pause()
                it.taskState = newState
                if (newState == TaskState.PAUSED) {
                    pausedTasks.add(taskId)
                    val downloader = it.executor as ResourceTaskBase
                    downloader.cancellable?.cancel()
                    // The slot is freed after cancelling, so the pullTasks below can start the
                    // next task.
                    executingTasks.remove(taskId)
                    MDLog.i("TaskScheduler", "task was paused: $it")
                    pullTasks()
                }
            }
        }
    }

    @Synchronized
    fun resumeTask(taskId: String) {
        val task = taskRecords[taskId]
        task?.let {
            // prepare() returns PREPARE from any state, so even a completed task is queued again.
            val newState = it.taskState.prepare()
            it.taskState = newState
            if (newState == TaskState.PREPARE) {
                MDLog.i("TaskScheduler", "task was resumed: $it")
                enqueueTask(it)
            }
        }
    }

    @Synchronized
    fun prioritizeTask(taskId: String) {
        // Read while holding the lock; running tasks keep their priority.
        if (executingTasks.contains(taskId)) {  // 执行中的任务不能被重新定位优先级
        } else {
            val task = taskRecords[taskId]
            task?.let {
                // HIGH.nice is 1, below NORMAL's 1000; enqueueTask removes and re-offers the task
                // so its new value takes effect.
                it.priority = Priority2.HIGH.nice
                enqueueTask(it)
            }
        }
    }

    @Synchronized
    fun getTask(taskId: String): Task? {
        return taskRecords[taskId]
    }

    @Synchronized
    fun enqueueTask(task: Task, pullNow: Boolean = true): String {  //入队列操作携带一次功能尝试执行的动作
        MDLog.i("TaskScheduler", "add task to queue, $task")
        // Because prepare() yields PREPARE for every state, the task is reset and cleared from
        // every id set before queuing.
        val prepare = task.taskState.prepare()
        if (prepare == TaskState.PREPARE) {
            task.taskState = prepare
            executingTasks.remove(task.taskId)
            pausedTasks.remove(task.taskId)
            failedTasks.remove(task.taskId)
            completedTasks.remove(task.taskId)
            // Removal matches by taskId, so a task is in the queue at most once.
            pendingQueue.remove(task)  // 先移除再添加
            pendingQueue.offer(task)
        }
        if (pullNow) {
            pullTasks()
        }
        return task.taskId
    }

    @Synchronized
    override fun onTaskFailed(taskId: String, error: Throwable?) {
        val task = taskRecords[taskId]
        task?.let {
            val newState = it.taskState.failed()
            if (newState == TaskState.FAILED) {
                MDLog.i("TaskScheduler", "failed: $it")
                // The first failure stores 0 and later ones add 1. With maxRetries 3 the counts go
                // 0, 1, 2, 3, and the fifth failure (4 > 3) moves the id to pausedTasks, beyond
                // pollNextTask's retries.
                val times = failedTaskRecord[taskId]?.plus(1) ?: 0
                if (times > maxRetries) {
                    failedTasks.remove(taskId)
                    pausedTasks.add(taskId)
                    failedTaskRecord.remove(taskId)
                } else {
                    failedTaskRecord[taskId] = times
                    failedTasks.add(taskId)
                }
                executingTasks.remove(taskId)
            } else {
                MDLog.i("TaskScheduler", "failed but state is not correct, $it")
            }
            it.taskState = newState
        }
        pullTasks()
    }

    /**
     * Per-constant overrides define transitions: only PREPARE advances through processing(), and
     * PAUSED and COMPLETE ignore pause().
     */
    enum class TaskState {
        PREPARE {
            override fun pause(): TaskState {
                return PAUSED
            }

            override fun processing(): TaskState {
                return EXECUTING
            }
        },
        EXECUTING {
            override fun pause(): TaskState {
                return PAUSED
            }
        },
        PAUSED,
        COMPLETE,
        FAILED {
            override fun pause(): TaskState {
                return PAUSED
            }
        };

        fun failed() = FAILED

        fun prepare() = PREPARE

        fun success() = COMPLETE

        open fun pause(): TaskState {
            return this
        }

        open fun processing(): TaskState {
            return this
        }
    }

    /**
     * IDLE lasts until the first startProcessing; pullTasks starts tasks only in PROCESSING.
     */
    enum class ProcessState {
        IDLE,
        PROCESSING,
        STOPPED
    }
}
