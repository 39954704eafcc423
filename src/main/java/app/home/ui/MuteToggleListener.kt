/*
 * Toggles mute for the make-up video. The state is stored as the app-wide flag
 * "make_up_video_is_mute", so it persists across items and launches.
 */
package app.home.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.tellavo.framework.storage.sp.KV
import com.tellavo.framework.util.UIUtil
import com.zenmerex.moxie.home.adapter.MakeUpVideoModel
import com.zenmerex.pep.R

class MuteToggleListener constructor(val model: MakeUpVideoModel, val holder: MakeUpVideoModel.ViewHolder) : MClickListener() {
    override fun onSingleClick(view: View) {
        // The stored flag, not the player's current volume, decides the direction of the toggle.
        if (KV.getAppBool("make_up_video_is_mute", false)) {
            // Unmuting restores 0.5 on both channels, not full volume. If mediaPlayer is null, the
            // volume step is skipped but the icon and the flag still flip.
            model.mediaPlayer?.setVolume(0.5f, 0.5f)
            holder.volumeButton.setImageDrawable(UIUtil.getDrawable(R.drawable.ic_no_mute))
            KV.saveAppValue("make_up_video_is_mute", false)
        } else {
            model.mediaPlayer?.setVolume(0.0f, 0.0f)
            holder.volumeButton.setImageDrawable(UIUtil.getDrawable(R.drawable.ic_mute))
            KV.saveAppValue("make_up_video_is_mute", true)
        }
    }

}
