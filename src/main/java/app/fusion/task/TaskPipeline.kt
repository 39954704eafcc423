/*
 * Renders a fusion task's display result inside a coroutine, stores it in the task's cache and
 * reports progress to the listener. The listener first receives the task's download status. The
 * render and cache steps then run. DOWNLOAD_FINISHED is posted only when both steps finish without
 * throwing, so an exception leaves the first status in place.
 */
package app.fusion.task

import com.tellavo.framework.ext.postOrSet
import com.zenmerex.moxie.fusion.bean.FusionTaskParams
import com.zenmerex.moxie.fusion.bean.IDisplayResult
import com.zenmerex.moxie.fusion.bean.ITaskResult
import com.zenmerex.moxie.fusion.bean.TaskStatus
import kotlinx.coroutines.CoroutineScope

class TaskPipeline<P : FusionTaskParams, DR : IDisplayResult, TR : ITaskResult, Input>(
    val processListener: ProcessListener?,
    val task: CachedFusionTask<P, DR, TR, *, *, Input>,
    val initParams: Input,
    val params: P,
    val result: TR?,
    val options: ProcessOptions
) : suspend (CoroutineScope) -> DR? {

    override suspend fun invoke(scope: CoroutineScope): DR? {
        processListener?.statusLD?.postOrSet(
            task.taskStatusConfig.downloadTS
        )
        val displayResult = task.renderDisplayResult(initParams, params, result as TR, options)
        val limit = if (CachedFusionTask.hasProcessed) task.maxCount else task.maxCount
        // Each entry that putAndTrim hands back gets deleteCache called; a null return deletes
        // nothing.
        task.cache.putAndTrim(task.displayCacheLabel, task.cacheKey(params), displayResult as DR, task.displayClass, limit)
            ?.forEach {
                it.deleteCache()
            }
        // This companion flag is shared by all pipelines, and the first run that reaches this line
        // sets it.
        if (!CachedFusionTask.hasProcessed) {
            CachedFusionTask.hasProcessed = true
        }
        processListener?.statusLD?.postOrSet(
            TaskStatus.DOWNLOAD_FINISHED
        )
        return displayResult
    }
}
