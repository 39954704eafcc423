/*
 * Downloads a URL into the cache file the executor gives for it, using the executor's download
 * utility and that file's absolute path, and returns the helper's string result.
 */
package app.fusion.task

import kotlinx.coroutines.CoroutineScope

class CachedFileDownload(
    private val downloader: MakeupTaskExecutor,
    private val url: String
) : suspend CoroutineScope.() -> String {
    override suspend fun invoke(scope: CoroutineScope): String {
        val cachedFile = downloader.getCachedFile(url)
        return DownloadHelper.download(
            util = downloader.getDownloadUtil(),
            url = url,
            path = cachedFile.absolutePath
        )
    }

}
