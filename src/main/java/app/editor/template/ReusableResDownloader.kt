package app.editor.template

import app.storage.StorageDirs
import com.tellavo.framework.ext.isValidFile
import com.tellavo.framework.util.DownloadUtil
import com.tellavo.framework.util.MD5Util
import io.reactivex.ObservableEmitter
import io.reactivex.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File

/**
 * 可复用资源下载器。提供文件的下载、缓存和读取功能，支持同步与异步操作。
 *
 * 该工具类负责将一个URL对应的文件下载到应用的缓存目录中，当文件已存在且验证成功时，直接返回本地文件。
 * 它维护了一个正在进行中的请求映射，以避免对同一URL的重复下载请求。
 */
object ReusableResDownloader {
    /**
     * 文件下载器实例，用于执行具体的下载操作。
     */
    private val downloader by lazy { DownloadUtil() }

    /**
     * 存储正在进行中的文件获取请求。键为文件URL，值为对应的 [Observable] 实例。
     *
     * 此机制可防止对同一URL发起多次并发下载请求。
     */
    private val pendingRequests = HashMap<String, Observable<File>>()

    /**
     * 获取指定URL对应的文件在本地保存的绝对路径。
     *
     * 文件会被保存在应用缓存目录下的 `reusable_res_cache` 子目录中，
     * 文件名为URL的MD5哈希值。
     *
     * @param url 需要获取路径的文件URL。
     * @return 文件在本地的绝对路径。
     */
    fun getSavedPath(url: String): String {
        val dir = File(StorageDirs.cacheRoot(), "reusable_res_cache").apply {
            mkdirs()
        }
        return File(dir, MD5Util.encode(url)).absolutePath
    }

    /**
     * 获取指定URL的文件。
     *
     * 如果本地缓存中已有有效文件，则立即返回该文件。
     * 如果没有缓存，则启动下载，并返回一个 [Observable]，
     * 你可以通过订阅它来接收下载完成后的文件。
     *
     * @param url 需要下载或获取文件的原始URL。
     * @return 一个 [Observable]，它将发出请求的 [File] 对象。
     */
    @Synchronized
    fun fetchFile(url: String): Observable<File> {
        // 计算本地保存路径
        val savedPath = getSavedPath(url)

        // 1. 本地缓存检查
        if (savedPath.isValidFile()) {
            // A valid file at the MD5-named path is returned without any network access.
            return Observable.just(File(savedPath))
        }

        // 2. 检查是否已有进行中的请求（合并重复请求）
        val existingRequest = pendingRequests[url]
        // Concurrent callers for the same url share the registered request instead of downloading
        // again.
        if (existingRequest != null) {
            return existingRequest
        }

        // 3. 创建新的异步下载请求并注册
        // The returned observable is shared by all concurrent subscribers, and the entry
        // is removed when it terminates.
        val request = Observable.create<File> { emitter ->
            downloadToFile(savedPath, url, emitter)
        }.doFinally {
            removePending(url)
        }.replay(1).refCount()
        pendingRequests[url] = request
        return request
    }

    /**
     * 从待处理请求映射中移除指定的URL。
     *
     * @param url 要移除的文件URL。
     */
    @Synchronized
    private fun removePending(url: String) {
        pendingRequests.remove(url)
    }

    /**
     * 尝试从本地缓存获取已下载的文件。
     *
     * @param url 文件的原始URL。
     * @return 如果缓存中文件存在且有效，返回对应的 [File] 对象；否则返回 `null`。
     */
    fun getCachedFile(url: String): File? {
        val savedPath = getSavedPath(url)
        return if (savedPath.isValidFile()) File(savedPath) else null
    }

    /**
     * 检查指定URL的文件当前是否正在被下载中。
     *
     * 此方法为线程安全操作。
     *
     * @param url 要检查的文件URL。
     * @return 如果该URL的下载任务正在进行中，返回 `true`；否则返回 `false`。
     */
    @Synchronized
    fun isDownloading(url: String) = downloader.isDownloading(url)

    /**
     * 异步启动指定URL文件的下载（非阻塞）。
     *
     * 此方法会在IO线程中启动下载流程。如果该URL已有下载任务在进行，
     * 则本次调用会被忽略（不重复下载）。
     *
     * @param url 需要开始下载的文件URL。
     */
    @Synchronized
    fun startDownload(url: String) {
        // The download check runs on the IO dispatcher, so this method returns before the check or
        // download happens.
        GlobalScope.launch(Dispatchers.IO) {
            if (!downloader.isDownloading(url)) {
                fetchFile(url).subscribe(FileSink.INSTANCE, DownloadErrorLogger.INSTANCE)
            }
        }
    }

    /**
     * 执行同步下载操作，并将结果通过 [ObservableEmitter] 发射。
     *
     * @param savedPath 文件在本地保存的路径。
     * @param url 文件的原始URL，用于下载并从待处理映射中移除。
     * @param emitter 发射器，用于在下载结束时通知成功或失败。
     */
    private fun downloadToFile(
        savedPath: String,
        url: String,
        emitter: ObservableEmitter<File>
    ) {
        // 同步下载，会阻塞当前线程
        runCatching {
            // Blocks the subscribing thread until the download finishes or throws.
            downloader.downloadSync(url, savedPath)
        }.onFailure { e ->
            emitter.tryOnError(e)
        }.onSuccess {
            val target = File(savedPath)
            // 通知所有等待该文件的订阅者
            emitter.onNext(target)
            emitter.onComplete()
        }
        // Removed on both success and failure, in addition to the doFinally removal.
        removePending(url) // 确保移除
    }
}
