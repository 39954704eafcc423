/*
 * Click listener that switches the take-photo activity to tab index 1 on each single click
 * MClickListener delivers.
 */
package app.fusion.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.fusion.view.MainTakePhotoActivity

class TakePhotoClickListener(val activity: MainTakePhotoActivity) : MClickListener() {
    override fun onSingleClick(view: View) {
        activity.selectTab(1)
    }
}
