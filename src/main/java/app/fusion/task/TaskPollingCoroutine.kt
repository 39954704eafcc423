/*
 * Runs a fusion task to completion and returns its result, reusing a cached task result unless the
 * options skip the cache read, or else creating the task through the repository and caching it. It
 * then polls the task status once per second until the task finishes, fails, is cancelled or runs
 * past its time limit. Progress goes to the listener's status and countdown holders along the way.
 * A finished result is written back under the same cache key, so a later run with equal params can
 * return it without polling.
 */
package app.fusion.task

import app.api.ApiException
import coroutine.CoroutineHelper
import com.tellavo.framework.ext.postOrSet
import com.zenmerex.moxie.fusion.bean.FusionTaskParams
import com.zenmerex.moxie.fusion.bean.IDisplayResult
import com.zenmerex.moxie.fusion.bean.IApiCheckResult
import com.zenmerex.moxie.fusion.bean.IApiTaskResult
import com.zenmerex.moxie.fusion.bean.ITaskResult
import com.zenmerex.moxie.fusion.bean.PageType
import com.zenmerex.moxie.fusion.bean.TaskStatus
import com.zenmerex.moxie.fusion.bean.isCancelled
import com.zenmerex.moxie.fusion.bean.isFailed
import com.zenmerex.moxie.fusion.bean.isFinished
import com.zenmerex.moxie.fusion.bean.isInQueue
import com.zenmerex.moxie.fusion.bean.isProcessing
import kotlinx.coroutines.Dispatchers
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException

internal class TaskPollingCoroutine<P : FusionTaskParams, DR : IDisplayResult, TR : ITaskResult, API_TR : IApiTaskResult, API_CR : IApiCheckResult, Input>(
    private val repo: CachedFusionTask<P, DR, TR, API_TR, API_CR, Input>,
    private val params: FusionTaskParams,
    private val options: ProcessOptions,
    private val processListener: ProcessListener,
    private val pageType: PageType,
    private val initParams: Any?,
) {

    /**
     * The first element of the result is null only when a valid cached result already marked
     * CHECK_FINISHED is returned; otherwise it holds the final check data. Failure ends in
     * ApiException, InvalidResultException, TimeoutException or IllegalStateException, and
     * cancellation ends in CancellationException.
     */
    suspend fun run(): Pair<API_CR?, TR> {
        // This one key is used for the read, the write after creation, the removal and the final
        // write, so all of them touch the same cache entry.
        val key = repo.cacheKey(params as P)

        var creationResult: TR? = null
        if (!options.skipReadFromCache) {
            // The lookup runs on the IO dispatcher; a null result means no cached task, and a new
            // one is then created.
            creationResult = CoroutineHelper.withDispatcher(
                Dispatchers.IO, ParamsKeyQuery(
                    repo,
                    key
                )
            )
        }

        val taskResult: TR
        if (creationResult == null) {
            val listener = processListener

            // 1. create task
            listener.statusLD.postOrSet(repo.taskStatusConfig.createTS)
            val apiTaskCreationResult = repo.requestApi(initParams as Input, params, listener.taskCreateLD)
            taskResult = repo.toTaskResult(apiTaskCreationResult.data!!)
            listener.countDownLD.postOrSet(taskResult.restTime)
            // Caching the created task right away means a later run finds this entry and resumes
            // polling the same taskId instead of creating another task.
            repo.cache.putAndTrim(
                repo.taskCacheLabel,
                key,
                taskResult,
                repo.taskClass,
                Int.MAX_VALUE,
            )
        } else {
            taskResult = creationResult
        }

        // A cached result already marked CHECK_FINISHED is returned only if it is valid; an
        // invalid one is evicted, and its taskId is polled again.
        if (taskResult.status == TaskStatus.CHECK_FINISHED) {
            if (taskResult.isValid()) {
                return null to taskResult
            }

            repo.cache.remove(
                repo.taskCacheLabel, key
            )
        }

        // 2. check task
        val taskId = taskResult.taskId
        val listener = processListener
        listener.statusLD.postOrSet(repo.taskStatusConfig.checkTS)

        var checkResult = repo.requestTaskInfo(taskId)
        // Elapsed processing time and remaining countdown; both restart after a queue phase
        var elapsedMs = 0L
        var countDown = -1
        var status = checkResult.data!!.status

        // Each pass either returns, throws, or waits one second and refetches the status before
        // looping.
        while (true) {
            if (status.isFinished) {
                when {

                    status.isFailed -> {
                        listener.statusLD.postOrSet(TaskStatus.FAILED)
                        throw ApiException(
                            checkResult.code, checkResult.message
                        )
                    }

                    status.isCancelled -> {
                        listener.statusLD.postOrSet(TaskStatus.CANCELLED)
                        throw CancellationException()
                    }

                    else -> {
                        val data = checkResult.data!!
                        if (!data.isValid()) {
                            throw InvalidResultException()
                        }
                        val creationResultCopy2 = repo.buildTaskResult(
                            taskId, params, pageType,
                            apiCheckResult = data
                        )
                        repo.cache.putAndTrim(
                            repo.taskCacheLabel,
                            key,
                            creationResultCopy2,
                            repo.taskClass,
                            Int.MAX_VALUE,
                        )
                        return checkResult.data to creationResultCopy2
                    }
                }
            }


            if (status.isInQueue) {
                // 排队中
                val temp = checkResult.data!!
                val queuePosition = temp.queuePosition
                val queueTime = temp.restQueueTime
                // The queue status is posted only when both the position and the remaining queue
                // time are positive; the countdown is still updated either way.
                if (queuePosition > 0 && queueTime > 0) {
                    listener.statusLD.postOrSet(
                        repo.taskStatusConfig.queueTS
                    )
                }

                listener.countDownLD.postOrSet(0)
                listener.countDownLD.postValue(temp.restQueueTime)

                CoroutineHelper.delay(1000)
                checkResult = repo.requestTaskInfo(taskId)
                status = checkResult.data!!.status
                // Resetting these makes the processing timeout and countdown start fresh once the
                // task leaves the queue.
                elapsedMs = 0L
                countDown = -1

                continue
            }


            if (status.isProcessing) {
                listener.statusLD.postOrSet(repo.taskStatusConfig.checkTS)
                val temp = checkResult.data!!
                // The countdown is computed once per processing phase. For example, restMakeTime
                // 30 and timeoutFor 10000 ms give i = 11 and countDown = 42.
                if (countDown <= 0) {
                    val i = ((repo.timeoutFor(params) / 1000).toInt()) + 1
                    countDown = temp.restMakeTime + 1 + i
                    listener.countDownLD.postValue(countDown)
                }

                CoroutineHelper.delay(1000)
                elapsedMs += 1000L
                if (countDown > 0) {
                    countDown--
                }
                // Only processing polls count toward the limit, at 1000 ms each, with request time
                // ignored. A cacheDuration of 60000 throws after 60 processing polls.
                if (elapsedMs >= repo.cacheDuration) {
                    throw TimeoutException()
                }
                checkResult = repo.requestTaskInfo(taskId)
                status = checkResult.data!!.status
                continue
            }


            // Any status that is not finished, queued or processing ends the run.
            throw IllegalStateException("unknown status: $status")
        }
    }
}
