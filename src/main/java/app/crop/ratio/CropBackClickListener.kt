/*
 * Click listener whose single-click handler passes the click straight to the crop activity's
 * back-press handling.
 */
package app.crop.ratio

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.crop.view.GalleryCropActivity

class CropBackClickListener(
    private val activity: GalleryCropActivity
) : MClickListener() {

    override fun onSingleClick(view: View) {
        activity.onBackPressed()
    }
}
