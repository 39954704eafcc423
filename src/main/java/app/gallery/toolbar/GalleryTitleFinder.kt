/*
 * Resolves the tvGalleryTitle TextView from the wrapped GalleryToolbar on every invocation,
 * repeating the findViewById lookup rather than caching it.
 */
package app.gallery.toolbar

import android.widget.TextView
import com.zenmerex.moxie.gallery.widget.GalleryToolbar
import com.zenmerex.pep.R

class GalleryTitleFinder(private val toolbar: GalleryToolbar) : () -> TextView {
    override fun invoke(): TextView {
        return toolbar.findViewById(R.id.tvGalleryTitle)
    }
}
