/*
 * Downloads a file by URL and suspends until its first emission.
 */
package app.fusion.ui

import app.editor.template.ReusableResDownloader
import kotlinx.coroutines.rx2.awaitFirst
import com.tellavo.framework.mvp.BaseSubscriber
import java.io.File

internal val downloadFileAction: suspend (String) -> File? = { url ->
    try {
        // Any error goes to the shared result handler, and the action returns null instead of
        // throwing.
        ReusableResDownloader.fetchFile(url).awaitFirst()
    } catch (e: Throwable) {
        BaseSubscriber.SimpleResultHandler.handleException(e)
        null
    }
}
