/*
 * Base for tasks the scheduler runs for a resource. execute logs the start, delegates to the
 * subclass's onExecute, and keeps the returned handle so the running work can later be cancelled.
 */
package app.download

import com.galravan.mdlog.MDLog
import com.tellavo.framework.util.Cancellable

/**
 *  作为资源下载&加载任务的基类
 *  需要被TaskScheduler执行的任务需要实现TaskExecutor
 *  真正的任务需要在子类中实现
 */
abstract class ResourceTaskBase(
    val resourceId: String,
) : TaskExecutor {

    var cancellable: Cancellable? = null

    fun execute(taskInfo: Task, eventListener: Scheduler) {
        MDLog.i("ResDownloader", "start execute task, resource: $resourceId, task: $taskInfo", null)
        this.cancellable = onExecute(taskInfo, eventListener)
    }

    abstract fun onExecute(taskInfo: Task, eventListener: Scheduler): Cancellable?

}
