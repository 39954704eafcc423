/*
 * Resolves the local file for a filter, downloading it when it is not cached, and passes the
 * selection to the panel's transaction only once that file exists; FILTER_NONE needs no file and
 * goes straight to selection.
 */
package app.fusion.ui

import app.download.ResourceDownloader
import com.tellavo.framework.util.Toaster
import com.tellavo.zao.recorder.config.FilterInfo
import com.zenmerex.moxie.fusion.view.FiltersPanel
import com.zenmerex.pep.R
import java.io.File

class FilterApplyAction(
    private val filterInfo: FilterInfo,
    private val panel: FiltersPanel
) {

    suspend operator fun invoke() {
        var file: File? = null
        var available = true
        if (filterInfo != FilterInfo.FILTER_NONE) {
            file = ResourceDownloader.getCachedFile(filterInfo.id)
            // On a cache miss the downloader is asked; a null result or a thrown exception shows a
            // toast instead.
            if (file == null) {
                try {
                    file = ResourceDownloader.getOrDownloadFile(filterInfo.id)
                    if (file == null) {
                        Toaster.show(R.string.resource_not_ready)
                    }
                } catch (ex: Exception) {
                    ex.message?.let {
                        Toaster.show(it, Toaster.LENGTH_SHORT)
                    }
                }
            }

            // A returned file that is missing on disk also blocks the selection.
            if (file == null || !file.exists()) {
                available = false
            }
        }

        if (available) {
            panel.transaction?.onSelected(filterInfo)
        }
    }
}
