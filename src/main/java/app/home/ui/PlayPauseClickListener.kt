/*
 * Toggles play and pause on the make-up video. Pausing shows the pause icon and keeps the button
 * visible. Playing hides the cover, shows the play icon, and then hides the button 200 ms later
 * through the main-thread executor.
 */
package app.home.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.tellavo.framework.storage.sp.KV
import com.tellavo.framework.util.UIUtil
import com.zenmerex.moxie.home.adapter.MakeUpVideoModel
import com.zenmerex.pep.R
import com.mm.mmutil.task.MomoMainThreadExecutor

class PlayPauseClickListener constructor(val holder: MakeUpVideoModel.ViewHolder) : MClickListener() {
    companion object {
        private fun hidePlayButton(holder: MakeUpVideoModel.ViewHolder) {
            holder.playButton.visibility = View.INVISIBLE
        }
    }

    override fun onSingleClick(view: View) {
        // The decision rests on the VideoView's own isPlaying state, so the listener keeps no play
        // state of its own.
        if (holder.videoView.isPlaying) { // 点击暂停
            holder.videoView.pause()
            holder.playButton.setImageDrawable(UIUtil.getDrawable(R.drawable.ic_play_pause))
            holder.playButton.visibility = View.VISIBLE
            // The "make_up_video_is_first_play" flag is cleared only on a pause. Starting playback
            // leaves it unchanged.
            KV.saveAppValue("make_up_video_is_first_play", false)
        } else { // 点击播放
            holder.videoView.start()
            holder.cover.visibility = View.GONE
            holder.playButton.setImageDrawable(UIUtil.getDrawable(R.drawable.ic_play))
            // The task is posted under the tag "play_btn_visible". Until it runs, the play icon
            // stays visible for a moment after playback starts.
            MomoMainThreadExecutor.postDelayed("play_btn_visible", { hidePlayButton(holder) }, 200L)
        }
    }

}
