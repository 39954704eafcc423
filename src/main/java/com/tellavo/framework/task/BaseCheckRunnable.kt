/*
 * Runs a periodic check that first honours a cancel flag, then a timeout counted from
 * construction, and only then calls the subclass's doCheck. Subclasses report through taskSuccess,
 * taskFail or taskIng. Success, fail and cancel ask TaskCheckManager to stop the schedule and
 * forget the id, then post one callback per registered listener to the main thread.
 */
package com.tellavo.framework.task

import com.mm.mmutil.task.MomoMainThreadExecutor

/**
 *  Runnable自己管理自己   外部只提供取消接口    X
 *   创建者 外部管理runnable实例   内部任务结果会干预外部 X
 *  功能职责：
 *   提供超时机制
 *   任务执行
 *   主动取消
 *   任务结果返回 (软性干预执行状态，不能硬性干预)
 * */


abstract class BaseCheckRunnable<T : Any>(
    @Volatile
    var taskInfo: T,
    timeOut: Long
) : Runnable {

    // 配置
    @Volatile
    var isInterrupt = false

    /**
     * Milliseconds, measured from object creation and not from the first run, so the delay passed
     * to addTask counts against it.
     */
    @JvmField
    var timeOut: Long = timeOut


    //默认任务开始和创建开始一致
    private val startTime: Long = System.currentTimeMillis()

    abstract val id: String

    private val TAG = "task_check"


    abstract fun doCheck()

    /**
     * Only sets the flag, so the schedule keeps firing until the next run sees it and goes through
     * taskCancel.
     */
    fun cancleTask() {
        isInterrupt = true
    }

    /**
     * A cancel request wins over a timeout. With timeOut 120000, a run 130000 ms after creation
     * calls taskFail and skips doCheck.
     */
    override fun run() {
        if (isInterrupt) {
            taskCancel()
            return
        }

        if (System.currentTimeMillis() - startTime > timeOut) {
            taskFail()
            return
        }

        doCheck()
    }

    fun taskCancel() {
        TaskCheckManager.onTaskCancel(id)
        for (callback in TaskCheckManager.callbacks) {
            MomoMainThreadExecutor.post(Runnable {
                callback.onCancel(
                    taskInfo
                )
            })
        }
    }

    fun taskFail() {
        // After this, any later run of this instance takes the cancel branch instead of checking
        // again.
        isInterrupt = true
        TaskCheckManager.onTaskFailed(id)
        for (callback in TaskCheckManager.callbacks) {
            MomoMainThreadExecutor.post(Runnable {
                callback.onFailed(
                    taskInfo
                )
            })
        }
    }

    /**
     * Leaves the flag and the manager untouched, so the schedule keeps running.
     */
    fun taskIng() {
        for (callback in TaskCheckManager.callbacks) {
            MomoMainThreadExecutor.post(Runnable {
                callback.onProcessing(
                    taskInfo
                )
            })
        }
    }

    fun taskSuccess() {
        isInterrupt = true  //供外部使用 避免外部出现未取消就使用导致异常
        TaskCheckManager.onTaskSuccess(id)
        for (callback in TaskCheckManager.callbacks) {
            MomoMainThreadExecutor.post(Runnable {
                callback.onSuccess(
                    taskInfo
                )
            })
        }
    }
}
