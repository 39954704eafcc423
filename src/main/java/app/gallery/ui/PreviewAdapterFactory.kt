/*
 * Creates a new PreviewAdapter bound to the gallery preview activity each time it is invoked.
 */
package app.gallery.ui

import com.zenmerex.moxie.gallery.adapter.PreviewAdapter
import com.zenmerex.moxie.gallery.view.GalleryPreviewActivity

internal class PreviewAdapterFactory(
    private val activity: GalleryPreviewActivity,
) : Function0<PreviewAdapter> {
    override fun invoke(): PreviewAdapter = PreviewAdapter(activity)
}
