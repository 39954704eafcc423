/*
 * Schedules BaseCheckRunnable checks at a fixed rate and keeps each runnable and its future keyed
 * by the runnable's id. The runnables call back into onTaskSuccess, onTaskFailed or onTaskCancel,
 * which cancel the future and drop both entries. cancelTask only flags a runnable, so its next run
 * reports the cancel itself, while interruptTask and cancelAllTask stop futures directly. Every
 * runnable reads the shared callbacks list when it reports.
 */
package com.tellavo.framework.task

import androidx.annotation.WorkerThread
import com.mm.mmutil.task.ThreadUtils
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * 可以做的事情：
 * 任意 对象/时机/时间间隔/超时时间 检测一个任务的执行状态
 *
 * 不能做什么事情：
 * 不能硬性干预执行结果而产生实时性 （预留接口 执行任务会兼顾取消情况 返回成功情况 返回失败情况 返回executing状态 的case）
 */


object TaskCheckManager {

    val callbacks = ArrayList<TaskCallback>()
    private val runningTasks = ConcurrentHashMap<String, BaseCheckRunnable<*>>()

    private val futures: ConcurrentHashMap<String, ScheduledFuture<*>> = ConcurrentHashMap()

    const val DEFAULT_TIMEOUT: Long = 120 * 1000 //默认超时时长 两分钟
    const val DEFAULT_TIME_INTERVAL: Long = 5 * 1000 //默认时间间隔 5s
    /**
     * Int.MAX_VALUE milliseconds, which is about 24.8 days.
     */
    const val TIMEOUT_UNLIMITED: Long = 2147483647L //超时不限制

    /**
     * 情景：
     *   在一个任务开始之前
     *   通过调用该方法，会重复性执行对应的runnable
     *
     * 为什么如此设计：
     *   不依赖外部实侦
     *   不需要遵循外部节奏（执行结果处理时机不依赖外部）
     *   对于不同业务 存在以下共性问题
     *      检测条件破坏——一些特殊状态需要被打断导致检测需要停止（感兴趣对象不存在/任务不存在/任务已经执行完/app销毁） 分布式检测条件破坏
     *      局部性任务阻塞——起点终点不具有原子性，所以无法保证任务一定被调用到
     *   涉及到「内存问题」
     *
     * 如何保证任务一定执行：
     *   预设状态超时
     * */
    @Synchronized
    fun addTask(timeInterval: Long, delay: Long, runnable: BaseCheckRunnable<*>) {
        // A second add with an id already present is ignored, even if its interval or runnable
        // differ.
        if (runningTasks.containsKey(runnable.id)) {
            return
        }

        //以固定频率执行
        val future = ThreadUtils.scheduleAtFixedRate(
            2,
            runnable,
            delay, timeInterval, TimeUnit.MILLISECONDS
        )

        runningTasks[runnable.id] = runnable
        futures[runnable.id] = future
    }


    /**
     * 外部监听
     * 注意点：
     *   外部需要管理任务状态
     */
    @Synchronized
    fun registerTaskCallback(callback: TaskCallback) {
        if (!callbacks.contains(callback)) {
            callbacks.add((callback))
        }
    }

    @Synchronized
    fun unregisterTaskCallback(callback: TaskCallback) {
        if (callbacks.contains(callback)) {
            callbacks.remove(callback)
        }
    }

    /**
     * 情景：很长时间的任务
     * */
    fun cancelAllTask() {
        // Stops each future and clears both maps without flagging the runnables or notifying any
        // listener.
        for (future in futures) {
            future.value.cancel(true)
        }
        futures.clear()
        runningTasks.clear()
    }

    /**
     *  外部主动取消任务
     */
    fun cancelTask(id: String) {
        // Unknown ids are ignored. The future stops later, when the flagged runnable next runs and
        // calls onTaskCancel.
        val runnable = runningTasks[id]
        runnable?.cancleTask()
    }

    /**
     * 不希望centre_runnable做任何资源管理
     * 所以强干预
     */
    @Synchronized
    fun interruptTask(id: String) {
        val mFutureTask = futures[id]
        // Removes the future only when it was not already cancelled. The runningTasks entry is
        // left to the caller.
        if (mFutureTask != null && !mFutureTask.isCancelled) {
            mFutureTask.cancel(true)
            futures.remove(id)
        }
    }

    @WorkerThread
    fun onTaskFailed(id: String) {
        // Once both entries are gone, addTask accepts the same id again.
        interruptTask(id)
        runningTasks.remove(id)
    }

    @WorkerThread
    fun onTaskCancel(id: String) {
        interruptTask(id)
        runningTasks.remove(id)
    }

    @WorkerThread
    fun onTaskSuccess(id: String) {
        interruptTask(id)
        runningTasks.remove(id)
    }

    fun cancelTask(list: List<String>) {
        for (s in list) {
            cancelTask(s)
        }
    }
}
