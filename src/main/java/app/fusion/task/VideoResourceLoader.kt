/*
 * Fetches the video file through ReusableResDownloader and takes the first emitted file. It stores
 * that file's absolute path in the shared tailPath reference and returns the path.
 */
package app.fusion.task

import app.editor.template.ReusableResDownloader
import kotlinx.coroutines.rx2.awaitFirst
import com.zenmerex.moxie.fusion.bean.ApiActionVideo
import java.io.File
import kotlin.jvm.internal.Ref

class VideoResourceLoader(private val video: ApiActionVideo, private val tailPath: Ref.ObjectRef<String?>) {
    suspend fun load(): String {
        return ReusableResDownloader.fetchFile(video.url).map {
            updateTailPath(tailPath, it)
        }.awaitFirst()
    }

    companion object {
        /**
         * Writing into the shared ObjectRef lets its holder read the path after load finishes.
         */
        private fun updateTailPath(ref: Ref.ObjectRef<String?>, file: File): String {
            ref.element = file.absolutePath
            return file.absolutePath
        }
    }

}
