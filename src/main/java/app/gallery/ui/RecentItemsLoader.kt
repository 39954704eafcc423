/*
 * Fetches the gallery activity's recent items through its suspending getter, and the result may be
 * null.
 */
package app.gallery.ui

import com.zenmerex.moxie.gallery.model.RecentItems
import com.zenmerex.moxie.gallery.view.GalleryActivity

internal class RecentItemsLoader(
    private val activity: GalleryActivity,
) {
    suspend fun load(): RecentItems? = activity.getRecentItems()
}
