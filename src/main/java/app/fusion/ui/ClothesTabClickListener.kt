/*
 * A click listener that selects tab 3 of the take photo activity whenever onSingleClick fires.
 */
package app.fusion.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.fusion.view.MainTakePhotoActivity

class ClothesTabClickListener(val activity: MainTakePhotoActivity) : MClickListener() {
    override fun onSingleClick(view: View) {
        activity.selectTab(3)
    }
}
