/*
 * Appends the repository's top fusion sources to the caller's list.
 */
package app.gallery.ui

import app.editor.template.FusionSourceRepository
import com.zenmerex.moxie.gallery.entity.Photo
import com.zenmerex.moxie.gallery.model.LocalMediaItem
import com.zenmerex.moxie.gallery.model.RecentMediaItem

internal suspend fun loadRecentMedia(additionalList: ArrayList<RecentMediaItem>) {
    // Each source path becomes a local photo item, appended with the flag true.
    FusionSourceRepository.getTopSources(10, 1).map {
        LocalMediaItem(Photo(it.path))
    }.forEach { additionalList.add(RecentMediaItem(it, true)) }
}
