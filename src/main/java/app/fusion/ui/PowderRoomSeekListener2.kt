package app.fusion.ui

import com.tellavo.zao.recorder.widget.SeekPosChangedListener
import com.zenmerex.moxie.fusion.view.PowderRoomFragment

/**
 * Ties the blush seek bar to makeup. Only user drags update the blush strength, but every position
 * change is copied into the makeup state when the active parameters allow it.
 */
class PowderRoomSeekListener2(val fragment: PowderRoomFragment) : SeekPosChangedListener {

    override fun onSeekPosChanged(pos: Float, fromUser: Boolean) {
        if (fromUser) {
            fragment.powderRoomViewModel.setBlushStrength(pos)
        }

        // Check if makeup params are valid
        val params = fragment.powderRoomViewModel.activeParamsLive.value ?: return
        params.makeupTgtGuid ?: return
        if (params.makeupTarget != null || params.makeupFormula != null) {
            // copy replaces only blush and keeps the other fields of the current or default makeup
            // state.
            val makeupState = fragment.makeupStateOrDefault.copy(blush = pos)
            fragment.makeupViewModel.setMakeupState(makeupState)
        }
    }
}
