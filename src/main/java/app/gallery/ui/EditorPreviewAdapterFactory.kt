/*
 * Builds a new PreviewAdapter bound to the image editor activity each time it is invoked.
 */
package app.gallery.ui

import com.zenmerex.moxie.gallery.adapter.PreviewAdapter
import com.zenmerex.moxie.gallery.view.ImageEditorActivity

internal class EditorPreviewAdapterFactory(
    private val activity: ImageEditorActivity,
) : Function0<PreviewAdapter> {
    override fun invoke(): PreviewAdapter = PreviewAdapter(activity)
}
