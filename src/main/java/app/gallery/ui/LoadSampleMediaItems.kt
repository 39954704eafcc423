/*
 * Fetches sample sources, keeps only those with both a guid and a url, and appends them to the
 * given list as recent media items backed by server items.
 */
package app.gallery.ui

import app.editor.template.FusionSourceRepository
import app.storage.StorageDirs
import com.zenmerex.moxie.gallery.model.RecentMediaItem
import com.zenmerex.moxie.gallery.model.ServerMediaItem
import java.io.File

suspend fun loadSampleMediaItems(additionalList: ArrayList<RecentMediaItem>) {
    FusionSourceRepository.loadSamples(10)
        .filterNotNull()
        .filter { !it.guid.isNullOrEmpty() && !it.url.isNullOrEmpty() }
        .map {
            val guid = it.guid!!
            // The local path is named by the guid, so samples with the same guid map to one file.
            val file = File(StorageDirs.getDirectory(2), guid)
            ServerMediaItem(guid,
                it.thumbnail,
                it.url!!,
                it.gender,
                "image/jpg",
                file.absolutePath)
        }
        .map {
            RecentMediaItem(it, true)
        }.let {
            additionalList.addAll(it)
        }
}
