/*
 * Toggles video play and pause in the detail fragment.
 */
package app.fusion.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.fusion.view.DressVideoActionDetailFragment

internal class DressVideoPlayClickListener(private val f: DressVideoActionDetailFragment) : MClickListener(200L) {
    override fun onSingleClick(view: View) {
        // The click is ignored while no video action is set, and also when the player is null.
        f.videoAction ?: return
        f.player?.togglePlayPause()
    }
}
