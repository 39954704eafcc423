package app.fusion.ui

import app.editor.template.ReusableResDownloader
import com.tellavo.framework.ext.awaitFirst
import com.tellavo.framework.mvp.BaseSubscriber
import java.io.File

/**
 * Resolves a URL to a downloaded file; any failure is passed to the shared exception handler and
 * yields null.
 */
internal val downloadFileAction: suspend (String) -> File? = { url ->
    try {
        ReusableResDownloader.instance.fetchFile(url).awaitFirst()
    } catch (e: Throwable) {
        BaseSubscriber.SimpleResultHandler.handleException(e)
        null
    }
}
