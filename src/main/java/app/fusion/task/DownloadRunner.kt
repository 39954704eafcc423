/*
 * Downloads url with the executor's download util to the path of the executor's cached file for
 * that url, returning DownloadHelper's nullable result.
 */
package app.fusion.task

import kotlinx.coroutines.CoroutineScope

class DownloadRunner(
    val receiver: MakeupTaskExecutor,
    val url: String
) : suspend (CoroutineScope) -> String? {
    override suspend fun invoke(scope: CoroutineScope): String? {
        return DownloadHelper.download(
            receiver.getDownloadUtil(),
            url,
            receiver.getCachedFile(
                url
            ).absolutePath
        )
    }
}
