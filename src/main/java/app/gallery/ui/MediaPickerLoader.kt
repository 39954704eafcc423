/*
 * Loads the gallery's recent items on the IO dispatcher and hands them to the media picker
 * fragment. Because the class is a suspend block with a CoroutineScope receiver, it can be passed
 * straight to a coroutine builder, and invoke only forwards to load.
 */
package app.gallery.ui

import androidx.fragment.app.Fragment
import coroutine.CoroutineHelper
import com.zenmerex.moxie.gallery.fragment.MediaPickerFragment
import com.zenmerex.moxie.gallery.view.GalleryActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

internal class MediaPickerLoader(
    private val fragment: Fragment,
    private val activity: GalleryActivity,
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = load()

    /**
     * The fragment must be a MediaPickerFragment, or the cast throws after loading has finished. A
     * null result is passed on unchanged.
     */
    suspend fun load() {
        // Recent items are loaded on a background dispatcher before being handed to the picker
        val items = CoroutineHelper.withDispatcher(Dispatchers.IO) {
            RecentItemsLoader(activity).load()
        }
        (fragment as MediaPickerFragment).setRecentItems(items)
    }
}
