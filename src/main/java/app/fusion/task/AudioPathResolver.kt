package app.fusion.task

import app.editor.template.ReusableResDownloader
import java.io.File

object AudioPathResolver {

    /**
     * Yields null when the download produces no file.
     */
    suspend fun resolve(audio: String): String? {
        return ReusableResDownloader.instance.fetchFile(audio).map(File::getAbsolutePath).get()
    }

}
