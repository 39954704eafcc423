/*
 * Opens the gallery from the makeup preview screen with request code 153. When a clip target is
 * set, it is passed in as a one-item list.
 */
package app.publish.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.gallery.view.FusionGalleryActivity
import com.zenmerex.moxie.publish.view.PublishMakeupPreviewActivity

class OpenGalleryClickListener(private val activity: PublishMakeupPreviewActivity) :
    MClickListener() {
    override fun onSingleClick(view: View) {
        FusionGalleryActivity.launch(
            activity, 153, 1, null, activity.clipTarget?.let { arrayListOf(it) }, false, true
        )
    }
}
