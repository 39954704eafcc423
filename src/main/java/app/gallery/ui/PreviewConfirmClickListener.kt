/*
 * Confirms the photo being previewed by returning an OK result whose intent carries the current
 * photo and its position, then closes the preview.
 */
package app.gallery.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.gallery.view.GalleryPreviewActivity

internal class PreviewConfirmClickListener(
    private val activity: GalleryPreviewActivity,
) : MClickListener() {
    override fun onSingleClick(view: View) {
        Intent().apply {
            // The extra keys "confirm item" and "position" are the names the receiver must read.
            putExtra(
                "confirm item",
                activity.currentPhoto
            )
            putExtra(
                "position",
                activity.currentPosition
            )
        }.also {
            // The result is set before finish so it is delivered to the caller.
            activity.setResult(Activity.RESULT_OK, it)
            activity.finish()
        }
    }
}
