package gallery.view

import com.tellavo.framework.mvp.IView
import com.zenmerex.moxie.gallery.entity.Photo

/**
 * Desc: View contract for showing photos or a loading error.
 */
interface PhotoView : IView {
    fun showPhotos(photos: List<Photo>)

    /**
     * Reports a failed photo load in place of a photo list.
     */
    fun showError(throwable: Throwable)
}
