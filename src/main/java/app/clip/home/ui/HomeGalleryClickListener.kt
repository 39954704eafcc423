/*
 * Opens the photo gallery from HomeActivity and picks both the choose-photo statistic and the last
 * launch argument from the current page.
 */
package app.clip.home.ui

import android.view.View
import app.fusion.clip.Statistics
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.gallery.view.FusionGalleryActivity
import com.zenmerex.moxie.home.view.HomeActivity

class HomeGalleryClickListener(
    private val activity: HomeActivity
) : MClickListener() {

    override fun onSingleClick(view: View) {
        // Page 1 sends "makeup" and 1, and every other page, including 0, sends "cloth" and 2.
        if (activity.currentPage == 1) {
            Statistics.trackChoosePhotoClick("makeup")
            FusionGalleryActivity.launch(activity, 1, 1)
        } else {
            Statistics.trackChoosePhotoClick("cloth")
            FusionGalleryActivity.launch(activity, 1, 2)
        }
    }
}
