package gallery.view

import com.tellavo.framework.mvp.IView
import com.zenmerex.moxie.gallery.model.MediaItem

/**
 * Desc: View contract for displaying media items.
 */
interface MediaView : IView, LoadingAware {
    /**
     * When append is true the items add to those already shown instead of replacing them.
     */
    fun showMediaItems(mediaItems: List<MediaItem>, append: Boolean = false)
}
