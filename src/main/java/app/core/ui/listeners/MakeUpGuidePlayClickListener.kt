/*
 * Toggles guide-video playback on each click. While playing, it pauses, shows the pause icon and
 * stores a false first-play flag. Otherwise it starts playback, swaps the icon, and hides the icon
 * 200 ms later through hideControlIcon.
 */
package app.core.ui.listeners

import android.view.View
import android.widget.ImageView
import com.tellavo.framework.ext.MClickListener
import com.tellavo.framework.storage.sp.KV
import com.tellavo.framework.util.UIUtil
import com.zenmerex.moxie.R
import com.zenmerex.moxie.usercenter.view.MakeUpGuideVideoActivity
import com.zenmerex.moxie.widget.video.ScalableVideoView
import com.mm.mmutil.task.MomoMainThreadExecutor

class MakeUpGuidePlayClickListener(
    private val activity: MakeUpGuideVideoActivity
) : MClickListener() {

    override fun onSingleClick(view: View) {
        // The branch depends only on the ScalableVideoView's isPlaying state, and each branch
        // looks its views up again by id.
        if (activity.findViewById<ScalableVideoView>(R.id.videoView).isPlaying()) {
            activity.findViewById<ScalableVideoView>(R.id.videoView).pause()
            activity.findViewById<ImageView>(R.id.ivPlayControl).setImageDrawable(UIUtil.getDrawable(com.zenmerex.pep.R.drawable.ic_play_pause))
            activity.findViewById<ImageView>(R.id.ivPlayControl).visibility = View.VISIBLE
            // The flag is written as false only in the pause branch, so it is false after any
            // pause.
            KV.saveAppValue("make_up_video_is_first_play", false)
        } else {
            activity.findViewById<ScalableVideoView>(R.id.videoView).start()
            activity.findViewById<ImageView>(R.id.ivPlayControl).setImageDrawable(UIUtil.getDrawable(com.zenmerex.pep.R.drawable.ic_play))
            // Hide the play control shortly after playback resumes
            MomoMainThreadExecutor.postDelayed("play_btn_visible", {
                hideControlIcon(activity)
            }, 200L)
        }
    }

    companion object {
        /**
         * INVISIBLE keeps the icon's layout space, so nearby views do not shift when it hides.
         */
        fun hideControlIcon(activity: MakeUpGuideVideoActivity) {
            activity.findViewById<ImageView>(R.id.ivPlayControl).visibility = View.INVISIBLE
        }
    }

}
