package app.fusion.task

import com.tellavo.framework.ext.postOrSet
import com.zenmerex.moxie.fusion.bean.FusionTaskParams
import com.zenmerex.moxie.fusion.bean.IDisplayResult
import com.zenmerex.moxie.fusion.bean.ITaskResult
import com.zenmerex.moxie.fusion.bean.TaskStatus
import kotlinx.coroutines.CoroutineScope

/**
 * Builds a display result, caches it, and reports status before and after.
 */
class TaskPipeline(
    val processListener: ProcessListener,
    val task: CachedFusionTask,
    val initParams: Any?,
    val params: FusionTaskParams,
    val result: ITaskResult?,
    val options: ProcessOptions
) : suspend (CoroutineScope) -> IDisplayResult? {

    override suspend fun invoke(scope: CoroutineScope): IDisplayResult? {
        processListener.processStatus.postOrSet(
            task.mainProcessStatus.processing
        )
        val displayResult = task.createDisplayResult(initParams, params, result, options)
        // The first run in the process is bounded by makeupBucket; every later run uses
        // modelBucket.
        val limit = if (CachedFusionTask.hasProcessed) task.modelBucket else task.makeupBucket
        // save returns the entries evicted to respect the limit; their cached files are deleted
        // here.
        task.resultCache.save(task.cacheGroup, task.getCacheKey(params), displayResult, task.cacheTag, limit)
            ?.forEach {
                it.deleteCache()
            }
        // Set only after the first save, so that save was bounded by makeupBucket.
        if (!CachedFusionTask.hasProcessed) {
            CachedFusionTask.hasProcessed = true
        }
        processListener.processStatus.postOrSet(
            TaskStatus.DOWNLOAD_FINISHED
        )
        return displayResult
    }
}
