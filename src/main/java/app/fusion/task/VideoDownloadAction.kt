/*
 * Downloads the action video's URL to the given path, using the task's download method and HTTP
 * client.
 */
package app.fusion.task

import com.zenmerex.moxie.fusion.bean.ApiActionVideo

class VideoDownloadAction(private val taskProcessor: DressActionTask, private val video: ApiActionVideo, private val path: String) {
    suspend fun run(): String {
        return taskProcessor.download(video.url, path, taskProcessor.httpClient)
    }
}
