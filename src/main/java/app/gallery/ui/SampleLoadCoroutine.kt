/*
 * Appends server sample images to additionalList. Samples that are null or lack a guid or url are
 * dropped. Each kept one becomes a ServerMediaItem whose local path is a file named by its guid
 * inside the saved directory for type, wrapped in a RecentMediaItem with true.
 */
package app.gallery.ui

import app.editor.template.FusionSourceRepository
import app.storage.StorageDirs
import com.zenmerex.moxie.gallery.model.RecentMediaItem
import com.zenmerex.moxie.gallery.model.ServerMediaItem
import java.io.File

suspend fun SampleLoadCoroutine(
    type: Int,
    additionalList: ArrayList<RecentMediaItem>
) {
    FusionSourceRepository.instance.loadSamples(4)
        .filter { !it?.guid.isNullOrEmpty() && !it?.url.isNullOrEmpty() }
        .map {
            val sample = it!!
            val guid = sample.guid!!
            val dir = StorageDirs.getSavedDir(type)
            ServerMediaItem(
                sample.guid,
                sample.thumbnail,
                sample.url!!,
                sample.gender,
                "image/jpg",
                File(dir, guid).absolutePath
            )
        }.forEach { additionalList.add(RecentMediaItem(it, true)) }
}
