package app.fusion.task

import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import app.api.ApiResult
import app.cache.store.KvCacheRepository
import com.galravan.mdlog.MDLog
import com.tellavo.framework.util.DownloadUtil
import com.tellavo.framework.util.Toaster
import com.zenmerex.moxie.fusion.bean.FusionTaskParams
import com.zenmerex.moxie.fusion.bean.IApiCheckResult
import com.zenmerex.moxie.fusion.bean.IApiTaskResult
import com.zenmerex.moxie.fusion.bean.IDisplayResult
import com.zenmerex.moxie.fusion.bean.ITaskResult
import com.zenmerex.moxie.fusion.bean.PageType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import kotlin.system.measureTimeMillis

/**
 * base of fusion tasks whose task results and display results are cached by label and key.
 */
abstract class CachedFusionTask<P : FusionTaskParams, DR : IDisplayResult, TR : ITaskResult, API_TR : IApiTaskResult, API_CR : IApiCheckResult, Input>(
    private val scope: CoroutineScope,
    internal val displayClass: Class<DR>,//结果基类
    internal val taskClass: Class<TR>,    //数据基类
    internal val displayCacheLabel: String,
    internal val taskCacheLabel: String,
    internal val taskStatusConfig: TaskStatusConfig,
    internal val cacheDuration: Long = 60000L,
    internal val maxCount: Int = 20,
    private val maxRetry: Int = 150
) {

    companion object {
        /**
         * Shared by every task instance, since it lives in the companion.
         */
        var isDebug = false

        /**
         * Set once the first display result of any task has been cached.
         */
        var hasProcessed = false
    }

    /**
     * cache used to store task results and display results.
     */
    val cache: KvCacheRepository by lazy(ProcessorFactory)
    /**
     * download api to download remote file and store local.
     */
    val downloader: DownloadUtil by lazy(DownloadUtilProvider)

    /**
     * running average of the display result build cost, -1 until measured.
     */
    private var averageCostMs = -1L


    open fun timeoutFor(params: P): Long {
        // Falls back to 3000 ms until a cost is recorded. After that the running average is the
        // timeout.
        return if (averageCostMs <= 0) 3_000 else averageCostMs
    }

    open fun recordCost(params: P, cost: Long) {
        // Each sample halves the gap, so recent runs weigh most: average 1000 plus cost 3000 gives
        // 2000. The average is shared across all params.
        averageCostMs = if (averageCostMs <= 0) cost else (cost + averageCostMs) / 2
    }

    /**
     * each object will have a unique cache key(String) to decide which result to take.
     */
    abstract fun cacheKey(params: P): String

    /**
     * @return null means cache miss or the cached result was invalid and got removed.
     */
    fun getCached(params: P): DR? {
        val key = cacheKey(params)
        var result = cache.getValue(displayCacheLabel, key, displayClass)
        // Invalid entries are evicted on read, so this only ever returns a valid result or null.
        if (result == null || !result.isValid()) {
            cache.remove(displayCacheLabel, key)
            result = null
        }
        return result
    }

    fun hasCache(params: P): Boolean {
        return getCached(params) != null
    }

    /**
     * remove cache
     */
    fun removeCache(params: P) {
        val key = cacheKey(params)
        // Read before removal so its files can still be deleted afterwards. A missing entry skips
        // that deletion.
        val result = cache.getValue(displayCacheLabel, key, displayClass)
        cache.remove(displayCacheLabel, key)
        // The task result under the same key goes too, so neither cache keeps a stale half.
        cache.remove(taskCacheLabel, key)
        result?.deleteCache()
    }

    /**
     * @return local file path
     */
    suspend fun download(remoteFilePath: String, outputPath: String, client: OkHttpClient? = null): String {
        return DownloadHelper.download(downloader, remoteFilePath, outputPath, client)
    }

    /**
     * executing server api request.
     */
    suspend fun fetchRemote(
        input: Input,
        params: P,
        source: PageType,
        displayCallback: ProcessListener?,
        processOptions: ProcessOptions
    ): Pair<API_CR?, TR> = withContext(
        Dispatchers.IO
    ) {
        // Without a callback the progress goes to a listener nobody observes.
        val listener = displayCallback ?: ProcessListener(MutableLiveData(), MutableLiveData(), MutableLiveData())
        TaskPollingCoroutine(this@CachedFusionTask, params, processOptions, listener, source, input).run()
    }

    /**
     * handling result to DisplayResult
     */
    suspend fun buildDisplayResult(
        input: Input, taskResult: TR?, params: P, displayCallback: ProcessListener?, processOptions: ProcessOptions
    ): DR? = withContext(
        Dispatchers.IO,
        TaskPipeline(
            displayCallback,
            this@CachedFusionTask,
            input,
            params,
            taskResult,
            processOptions
        )
    )


    /**
     * executing process with [displayCallback] progress callback.
     * [ProcessOptions] to control process beheavior if needs.
     */
    open suspend fun commitProcess(
        input: Input, params: P, source: PageType,
        displayCallback: ProcessListener?, processOptions: ProcessOptions? = null
    ): DR {
        // Null options behave exactly like ProcessOptions.DEFAULT.
        val realOptions = processOptions ?: ProcessOptions.DEFAULT
        val key = cacheKey(params)
        var result: DR? = null
        // Skipping the cache read always forces a fresh remote fetch, even when a valid entry
        // exists.
        if (!realOptions.skipReadFromCache) {
            result = withContext(Dispatchers.IO, TaskRunner(this@CachedFusionTask, params))
        }
        result?.let {
            return it
        }
        try {
            //start api request and loop task check task info until completion.
            val API_TR: Pair<API_CR?, TR> = fetchRemote(input, params, source, displayCallback, realOptions)
            //handling API_TR to DR.
            val cost = measureTimeMillis {
                // The measured cost covers only building the display result, not the remote fetch.
                result = buildDisplayResult(input, API_TR.second, params, displayCallback, realOptions)
            }
            MDLog.i("editor", "downloadAndCache cost: $cost", null)
            recordCost(params, cost)
            // The recommend toast is shown before the validity check, so it still appears when the
            // result is then rejected.
            API_TR.first?.recommendToast?.let {
                Toaster.show(it, Toast.LENGTH_LONG)
            }
            // A null or invalid result becomes a failure, which routes through the catch and
            // clears the task cache.
            if (result?.isValid() != true) {
                throw IllegalArgumentException("get result failed")
            }
        } catch (t: Throwable) {
            //delete task result cache if anything failed.
            cache.remove(taskCacheLabel, key)
            // The original throwable is rethrown unchanged after cleanup.
            throw t
        }
        // Non-null here because the check above throws otherwise.
        return result!!
    }

    /**
     * function to request api service for task creating.
     * [initing] receives the task creation state.
     */
    abstract suspend fun requestApi(
        input: Input,
        params: P,
        initing: MutableLiveData<TaskCreateInfo>
    ): ApiResult<API_TR>

    /**
     * function to request api service for polling the info of task [taskId].
     */
    abstract suspend fun requestTaskInfo(
        taskId: String
    ): ApiResult<API_CR>

    /**
     * function to build the task result from the server's task info response.
     */
    abstract suspend fun buildTaskResult(
        taskId: String,
        params: P,
        source: PageType,
        apiCheckResult: API_CR
    ): TR

    /**
     * building task result into display result.
     */
    abstract suspend fun renderDisplayResult(
        input: Input,
        params: P,
        taskResult: TR,
        processOptions: ProcessOptions
    ): DR?

    /**
     * you must override this method to convert your API_TR to TR.
     */
    abstract suspend fun toTaskResult(
        apiTaskResult: API_TR
    ): TR

    /**
     * Clears every task result under this label. Display results are untouched.
     */
    fun clearTaskCache(): Unit = cache.clearCategory(taskCacheLabel)

    /**
     * Cancels the work running in the task's scope; called when its owner is cleared.
     */
    fun release() = scope.cancel()


}
