/*
 * Click listener that switches the gallery picker to the recommend bucket and logs a scan_photo
 * event. Clicks are ignored while that bucket is already current, and nothing is selected if
 * findPickerFragment returns null.
 */
package app.gallery.ui

import android.view.View
import app.fusion.clip.Statistics
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.gallery.view.SelectMakeupUserImgGalleryActivity

class RecommendBucketClickListener(private val activity: SelectMakeupUserImgGalleryActivity) :
    MClickListener(200) {
    override fun onSingleClick(view: View) {
        if (activity.currentDirId == "recommend_bucket") {
            return
        }

        Statistics.trackEvent("scan_photo")

        val gallery = activity.findPickerFragment()
        gallery?.selectDirectory("recommend_bucket")
    }
}
