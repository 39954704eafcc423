/*
 * Opens the makeup guide video screen on tap, labelling its button with the same close text both
 * while the video plays and after it finishes.
 */
package app.gallery.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.gallery.view.AddBeautyTargetActivity
import com.zenmerex.moxie.usercenter.view.MakeUpGuideVideoActivity
import com.zenmerex.pep.R

class BeautyGuideClickListener(private val activity: AddBeautyTargetActivity) : MClickListener() {
    override fun onSingleClick(view: View) {
        MakeUpGuideVideoActivity.start(activity,
            155,
            playCompleteBtnText = activity.getString(R.string.add_makeup_video_close),
            playingBtnText = activity.getString(R.string.add_makeup_video_close))
    }
}
