/*
 * Opens the fusion gallery from the clip detail screen on a single click and hands over the
 * current clip as a one-item list.
 */
package app.publish.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.gallery.view.FusionGalleryActivity
import com.zenmerex.moxie.publish.view.PersonalClipDetailActivity

class ClipDetailGalleryListener(val activity: PersonalClipDetailActivity) : MClickListener() {

    override fun onSingleClick(view: View) {
        // When clipTarget is null, null is passed in place of the list. All the other arguments
        // are fixed values.
        FusionGalleryActivity.launch(
            activity,
            153,
            1,
            null,
            activity.clipTarget?.let { arrayListOf(it) },
            false,
            true
        )
    }
}
