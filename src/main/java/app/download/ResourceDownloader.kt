/*
 * Keeps a registry of downloadable resource packages, runs their zip downloads through a
 * TaskScheduler and a ListenerHolder downloader, checks each zip by MD5 and unzips it into its
 * target directory. init must run first to register configs by category. setUrls then attaches
 * download URLs, and startDownloads or getOrDownloadFile create scheduler tasks. When the
 * scheduler runs a task, ResourceDownloadTask records the scheduler callback and hands the URL to
 * the downloader. The downloader calls back onProgress, onSuccess or onFailed with the resource
 * id. Both maps are keyed by resource id, and progress leaves through each ResourceInfo's
 * LiveData.
 */
package app.download

import android.os.SystemClock
import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import app.core.base.globals.AppGlobals
import app.util.CommonUtils
import com.galravan.mdlog.MDLog
import com.tellavo.framework.util.Cancellable
import com.tellavo.framework.util.DownloadUtil
import com.tellavo.framework.util.MD5Util
import com.zenmerex.moxie.resource.R
import com.mm.mmutil.FileUtil
import com.mm.mmutil.NetUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException
import java.util.Locale

object ResourceDownloader : DownloadListenerMarker {
    /**
     * Created on first use. It holds every task submitted by createTask and decides when each one
     * executes.
     */
    val manager: TaskScheduler by lazy { TaskScheduler() }
    private var listener: DownloadEventMarker? = null
    /**
     * The downloader this object is registered with as a listener; init swaps it.
     */
    private var downloader: ListenerHolder? = null
    private val resourceInfos: MutableMap<String, ResourceInfo> = hashMapOf()
    /**
     * Keyed by resource id. Holds the scheduler task id and the scheduler callback that onSuccess
     * and onFailed report to.
     */
    private val taskInfos = hashMapOf<String, ResDownloadTaskInfo>()

    /**
     * Returns the unzip directory only when both the zip and the directory exist and FileVerifier
     * accepts the directory for the zip's computed MD5; otherwise it returns null.
     */
    fun getCachedFile(resourceId: String): File? {
        val resourceInfo = resourceInfos[resourceId] ?: return null
        val downloadFile = File(resourceInfo.config.zipPackagePath)
        if (!downloadFile.exists()) {
            return null
        }
        val unzipDir = File(resourceInfo.config.unzipDirPath)
        if (!unzipDir.exists()) {
            return null
        }

        val md5local = MD5Util.fileMD5(downloadFile.absolutePath)

        if (!FileVerifier.verify(md5local, unzipDir)) {
            return null;
        }
        return unzipDir
    }

    fun getProgressLiveData(resourceId: String): LiveData<Int>? {
        return resourceInfos[resourceId]?.progressLiveData
    }

    /**
     * Throws for an id unknown to init. Returns false if the zip is missing or DownloadUtil
     * reports it incomplete; otherwise it compares the file's MD5 with the configured one,
     * ignoring case.
     */
    @Throws(ResourceNotFoundException::class, IOException::class)
    fun isDownloaded(resourceId: String): Boolean {
        var resourceInfo = resourceInfos[resourceId] ?: throw ResourceNotFoundException()
        var config = resourceInfo.config
        var zipFilePath = config.zipPackagePath
        if (!CommonUtils.fileExists(zipFilePath)) {
            return false
        }
        if (!DownloadUtil.get().isFileComplete(zipFilePath)) {
            // 下载未完成
            return false
        }
        val md5 = MD5Util.fileMD5(zipFilePath)
            .toLowerCase(Locale.getDefault())
        val target = config.md5.toLowerCase(Locale.getDefault())
        return md5 == target
    }

    /**
     * 取消某个task
     */
    fun cancelTask(resourceId: String) {
        // Only pauses the scheduler task; the taskInfos entry stays, so a later createTask
        // re-enqueues that task instead of submitting a new one.
        val downloadTaskInfo = taskInfos[resourceId]
        downloadTaskInfo?.taskId?.let {
            manager.pauseTask(it)
        }
    }

    /**
     * Resumes any known task as a side effect before returning the raw download progress.
     */
    fun getDownloadLiveData(resourceId: String): LiveData<Int>? {
        val downloadTaskInfo = taskInfos[resourceId]
        downloadTaskInfo?.taskId?.let {
            manager.resumeTask(it)
        }
        return resourceInfos[resourceId]?.downloadProgressLiveData
    }

    /**
     * 启动下载, 支持按分类启动
     * @param category null 则全部启动下载
     */
    fun startDownloads(category: String? = null) {
        // This local map shadows the field. A null category keeps every resource.
        val resourceInfos = this.resourceInfos.filter {
            if (category == null) {
                true
            } else {
                category == it.value.category
            }
        }
        for ((id, info) in resourceInfos) {
            // Resources without a URL from setUrls are skipped.
            val url = info.url ?: continue
            this.createTask(info.config, url)
        }
        // Processing starts only after all tasks are submitted.
        manager.startProcessing()
    }

    /**
     * 标记资源已下载并解压完成
     */
    internal fun markComplete(resourceId: String) {
        resourceInfos[resourceId]?.progressLiveData?.postValue(100)
    }

    fun setListener(listener: DownloadEventMarker) {
        this.listener = listener
    }

    /**
     * Moves this listener from the previous holder to the new one and replaces the registry;
     * taskInfos is kept, so task ids from an earlier init may still match.
     */
    fun init(downloader: ListenerHolder, resources: Map<String, List<ResourceConfig>>) {
        this.downloader?.listeners?.remove(this)
        downloader.listeners.add(this)
        this.downloader = downloader
        // Rebuilt entries have a null url, so setUrls must be called again after init.
        resourceInfos.clear()
        for ((category, list) in resources) {
            for (resource in list) {
                this.resourceInfos[resource.id] = ResourceInfo(category, resource)
            }
        }
    }

    /**
     * @param urlMap map of <resId, url>
     */
    fun setUrls(urlMap: Map<String, String>) {
        for ((resId, url) in urlMap) {
            // Ids not registered by init are ignored.
            val info = resourceInfos[resId] ?: continue
            info.url = url
        }
    }

    /**
     * 暴露给外部用作展示下载进度
     */
    fun getDownloadProgressLiveData(resourceId: String): LiveData<Int>? {
        return resourceInfos[resourceId]?.downloadProgressLiveData
    }

    /**
     * Returns the verified unzip directory, or null while the resource still has to be downloaded.
     * A download is scheduled as a side effect, so callers retry later.
     */
    suspend fun getOrDownloadFile(resourceId: String): File? {
        val info = resourceInfos[resourceId] ?: return null
        // 经过校验已下载的
        val cache = getCachedFile(resourceId)
        if (cache != null) {
            return cache
        }

        // If the zip is not yet complete and valid, either raise the existing task's priority or
        // submit a new one at HIGH priority. Only the copy passed to createTask gets the new
        // priority; the registered config keeps its own.
        if (!isDownloaded(resourceId)) {
            // 无网络
            if (!NetUtils.isNetworkAvailable()) {
                // The message is the localized network error string.
                throw IOException(AppGlobals.context.getString(R.string.common_page_network_error))
            }
            val taskId = taskInfos[resourceId]?.taskId
            if (taskId != null) {
                manager.prioritizeTask(taskId)
            } else {
                val url = info.url ?: return null
                info.config.run {
                    createTask(this.copy(priority = Priority2.HIGH.nice), url)
                }
            }

            return null
        }
        // The zip is valid but the cached directory failed verification, so it is unzipped again
        // on the IO dispatcher; an IOException from unzipFile reaches the caller.
        val zipFile = File(info.config.zipPackagePath)
        val unzipDir = File(info.config.unzipDirPath)
        return withContext(Dispatchers.IO) {
            unzipFile(zipFile, unzipDir)
            unzipDir
        }
    }

    /**
     * Checks the file first; an already valid zip goes straight to onSuccess. For an id whose task
     * the scheduler still knows, the task is re-enqueued unless it is executing and DownloadUtil
     * is really downloading the URL. A stale id is dropped, and a fresh task is submitted.
     */
    private fun createTask(config: ResourceConfig, url: String) {
        val resId = config.id
        val targetFile = config.zipPackagePath
        // 先校验
        val downloaded = try {
            isDownloaded(resId)
        } catch (t: Throwable) {
            // Failure is routed through onFailed using the resource id as uniqueId, matching what
            // the downloader uses.
            onFailed(resId, url, targetFile, t)
            return
        }
        if (downloaded) {
            onSuccess(resId, url, targetFile)
            return
        }
        val downloadTaskInfo = taskInfos[resId]
        if (downloadTaskInfo != null && downloadTaskInfo.taskId != null) {
            // 先检查是否存在
            val taskId = downloadTaskInfo.taskId
            val task = manager.getTask(taskId)
            if (task != null) {
                if (task.taskState != TaskScheduler.TaskState.EXECUTING) {
                    manager.enqueueTask(task)
                    return
                }

                val holder = this.downloader
                // 当前状态为在执行状态，检查DownloadUtil是否真正在处理任务
                if (holder != null && !DownloadUtil.get().isDownloading(url)) {
                    // 推给下载器，任务入队
                    manager.enqueueTask(task)
                    return
                }
                return
            } else {
                // 不存在，则先删除
                taskInfos.remove(resId)
            }
        }

        val priority = config.priority
        val task = ResourceDownloadTask(resId, config, url)
        MDLog.i("ResDownloader", "createTask, res: $resId}, url: $url", null)
        val taskId = manager.submit(priority, task)
        // The copy keeps any scheduler callback already recorded for this resource.
        val taskInfo = taskInfos[resId] ?: ResDownloadTaskInfo()
        taskInfos[resId] = taskInfo.copy(taskId = taskId)
    }

    /**
     * Called when the scheduler executes a task. Returns the downloader's Cancellable, or null
     * when no download was started because the file was already valid, the check failed or no
     * downloader is set.
     */
    private fun checkAndStartDownload(config: ResourceConfig, url: String): Cancellable? {
        val resId = config.id
        val targetFile = config.zipPackagePath
        val downloaded = try {
            isDownloaded(resId)
        } catch (t: Throwable) {
            onFailed(resId, url, targetFile, t)
            return null
        }
        if (downloaded) {
            onSuccess(resId, url, targetFile)
            return null
        }
        if (downloader == null) {
            onFailed(resId, url, targetFile, null)
            return null
        }
        MDLog.i("ResDownloader", "checkAndStartDownload, res: $resId, url: $url", null)
        // The resource id is passed as the unique id, so the callbacks below can look it up in
        // resourceInfos.
        return downloader!!.download(resId, url, targetFile)
    }

    override fun onStartDownload(
        uniqueId: String,
        uri: String,
        savedPath: String,
        finalSize: Long
    ) {
        MDLog.i("ResDownloader", "onStartDownload: $uniqueId, url: $uri, contentLength: $finalSize", null)
    }

    override fun onProgress(uniqueId: String, uri: String, savedPath: String, percent: Int) {
        updateProgress(uniqueId, percent)
    }

    /**
     * Updates raw progress as given and combined progress scaled to 95%, leaving the last 5% for
     * unzipping. For example, percent 50 gives 47 (47.5 truncated) and 100 gives 95; markComplete
     * later posts 100. Each value is posted only when it differs from the current value.
     */
    @MainThread
    private fun updateProgress(resourceId: String, percent: Int) {
        val resourceInfo = resourceInfos[resourceId] ?: return
        // 更新下载进度
        val curVal = resourceInfo.downloadProgressLiveData.value
        if (curVal == null || curVal != percent) {
            resourceInfo.downloadProgressLiveData.postValue(percent)
        }

        // 更新到unzip比例
        val progress = (percent * 0.95f).toInt()
        val curProgress = resourceInfo.progressLiveData.value
        if (curProgress == null || curProgress != progress) {
            resourceInfo.progressLiveData.postValue(progress)
        }
    }

    override fun onCancelled(
        uniqueId: String,
        uri: String,
        savedPath: String
    ) {
    }

    /**
     * Reports the error to the listener, resets progress to 0 and deletes the partial file. Then
     * it tells the scheduler callback, if one was recorded, that the task failed.
     */
    override fun onFailed(
        uniqueId: String,
        uri: String,
        savedPath: String,
        cause: Throwable?
    ) {
        val resourceInfo = resourceInfos[uniqueId] ?: return
        val resId = resourceInfo.config.id
        val ex = DownloadException("download resource $resId(url:$uri) failed, cause: ${cause?.message}", cause)
        listener?.onError(ex)
        updateProgress(resId, 0)
        File(savedPath).delete()
        MDLog.i("ResDownloader", "onFailed: $resId, url: $uri, msg: ${cause?.message}", null)

        val taskInfo = taskInfos[resId] ?: return
        if (taskInfo.taskId == null || taskInfo.eventListener == null) {
            return
        }
        taskInfo.eventListener.onTaskFailed(taskInfo.taskId, cause)
    }

    /**
     * Checks the saved zip's MD5 against the config, ignoring case; a mismatch goes to onFailed,
     * which deletes the file. On a match, the scheduler is told the task succeeded before
     * unzipping starts.
     */
    override fun onSuccess(uniqueId: String, uri: String, savedPath: String) {
        val resourceInfo = resourceInfos[uniqueId] ?: return
        val target = resourceInfo.config
        val resId = target.id
        val checkMd5 = target.md5.toLowerCase(Locale.getDefault())
        val md5 = MD5Util.fileMD5(savedPath).toLowerCase(Locale.getDefault())
        if (checkMd5 == md5) {
            updateProgress(resId, 100)
            MDLog.i("ResDownloader", "onSuccess: $resId, url: $uri", null)

            val taskInfo = taskInfos[resId]
            if (taskInfo?.taskId != null && taskInfo.eventListener != null) {
                taskInfo.eventListener.onTaskSuccess(taskInfo.taskId)
            }

            val unzipDir = File(target.unzipDirPath)
            // An unzip directory that already verifies is complete, so no unzip is needed.
            if (FileVerifier.verify(checkMd5, unzipDir)) {
                markComplete(resId)
                return
            }

            // 解压
            if (unzipDir.exists()) {
                // A stale directory is removed so the unzip starts empty.
                unzipDir.deleteRecursively()
            }
            // Unzipping runs off the caller's thread. A failure is only reported to the listener,
            // and combined progress stays at 95.
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    unzipFile(File(savedPath), unzipDir)
                    markComplete(resId)
                } catch (e: IOException) {
                    listener?.onError(DownloadException("unzip resource $resId failed, cause: ${e.message}", e))
                }
            }
        } else {
            onFailed(
                uniqueId,
                uri,
                savedPath,
                Exception("verify file failed, res: $checkMd5, download: $md5")
            )
        }
    }

    /**
     * Blocking; it is called only from IO-dispatcher code.
     */
    private fun unzipFile(unzipFile: File, unzipDir: File) {
        val beginTime = SystemClock.elapsedRealtime()
        // On an unzip error the partial directory is removed and an IOException is thrown.
        try {
            if (!unzipDir.exists()) {
                unzipDir.mkdirs()
            }
            if (!FileUtil.unzip(unzipFile.absolutePath, unzipDir.absolutePath, true)) {
                throw IOException("unzip ${unzipFile.name} failed")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            unzipDir.deleteRecursively()
            throw IOException(e)
        }
        MDLog.i(
            "ResDownloader",
            "unzipFile duration: ${SystemClock.elapsedRealtime() - beginTime}ms, path: ${unzipFile.path}",
            null
        )
    }


    /**
     *  作为TaskScheduler的执行器, 封装资源的下载和加载逻辑
     */
    private class ResourceDownloadTask(
        resourceId: String,
        val target: ResourceConfig,
        val url: String
    ) : ResourceTaskBase(resourceId) {

        /**
         * Stores the scheduler callback for this resource, creating the entry with the scheduler's
         * task id if none exists, so onSuccess and onFailed can report completion. It then starts
         * the download.
         */
        override fun onExecute(taskInfo: Task, eventListener: Scheduler): Cancellable? {
            val downloadTaskInfo = taskInfos[resourceId]?.copy(eventListener = eventListener)
            if (downloadTaskInfo != null) {
                taskInfos[resourceId] = downloadTaskInfo
            } else {
                taskInfos[resourceId] = ResDownloadTaskInfo(taskInfo.taskId, eventListener)
            }
            return checkAndStartDownload(target, url)
        }
    }
}
