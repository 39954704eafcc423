/*
 * Stores user-made seek positions and applies every position as eye-color strength when the active
 * task has a target id and a makeup target or formula.
 */
package app.fusion.ui

import com.tellavo.zao.recorder.widget.SeekPosChangedListener
import com.zenmerex.moxie.fusion.view.PowderRoomFragment

class PowderRoomSeekListener3(private val fragment: PowderRoomFragment) : SeekPosChangedListener {
    override fun onSeekPosChanged(position: Float, fromUser: Boolean) {
        if (fromUser) {
            fragment.powderRoomViewModel.setSeekPosition(position)
        }
        // Programmatic changes skip the stored position above but can still update the strength
        // below.
        val taskParams = fragment.powderRoomViewModel.activeParamsLive.value ?: return

        taskParams.makeupTgtGuid ?: return

        val hemu = taskParams.makeupTarget
        val formula = taskParams.makeupFormula

        if (hemu == null && formula == null) {
            return
        }
        fragment.eyeColorViewModel.setNewStrength(position)
    }
}
