/*
 * On tap, switches the gallery's picker fragment to the recommend bucket, logging a scan_photo
 * event first.
 */
package app.gallery.ui

import android.view.View
import app.fusion.clip.Statistics
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.gallery.view.Select2DRoleGalleryActivity

class RecommendBucketClickListener2(private val activity: Select2DRoleGalleryActivity) :
    MClickListener(200L) {

    override fun onSingleClick(view: View) {
        // Tapping while already in that bucket does nothing, not even logging.
        if (activity.currentDirId == "recommend_bucket") {
            return
        }
        Statistics.trackEvent("scan_photo")
        val fragment =
            activity.findPickerFragment() ?: return
        fragment.selectDirectory("recommend_bucket")
    }
}
