/*
 * Opens the role guide photo screen from the role guide activity on a single click, passing the
 * fixed value 9527 to the launch.
 */
package app.cardpreview.callback

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.home.cardpreview.view.RoleGuideActivity
import com.zenmerex.moxie.home.cardpreview.view.RoleGuideTakePhotoActivity

class RoleGuideTakePhotoClickListener(private val activity: RoleGuideActivity): MClickListener()  {
    override fun onSingleClick(view: View) {
        RoleGuideTakePhotoActivity.launch(activity, 9527)
    }

}
