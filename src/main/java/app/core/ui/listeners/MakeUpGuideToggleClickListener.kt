/*
 * On each single click, flips the video activity's muted flag and then calls updateVolume, so that
 * call sees the new value.
 */
package app.core.ui.listeners

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.usercenter.view.MakeUpGuideVideoActivity

class MakeUpGuideToggleClickListener(
    private val activity: MakeUpGuideVideoActivity
) : MClickListener() {

    override fun onSingleClick(view: View) {
        activity.muted = !activity.muted
        activity.updateVolume()
    }

}
