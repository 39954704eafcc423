/*
 * Resolves the ivGalleryDirIndicator ImageView from the wrapped GalleryToolbar on every
 * invocation, repeating the findViewById lookup rather than caching it.
 */
package app.gallery.toolbar

import android.widget.ImageView
import com.zenmerex.moxie.gallery.widget.GalleryToolbar
import com.zenmerex.pep.R

class DirIndicatorFinder(private val toolbar: GalleryToolbar) : () -> ImageView {
    override fun invoke(): ImageView {
        return toolbar.findViewById(R.id.ivGalleryDirIndicator)
    }
}
