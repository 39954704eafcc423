/*
 * Turns an audio reference into an absolute local path by awaiting the first file
 * ReusableResDownloader emits, or null if it emits none.
 */
package app.fusion.task

import app.editor.template.ReusableResDownloader
import java.io.File
import kotlinx.coroutines.rx2.awaitFirstOrNull

object AudioPathResolver {

    suspend fun resolve(audio: String): String? {
        return ReusableResDownloader.fetchFile(audio).map(File::getAbsolutePath).awaitFirstOrNull()
    }

}
