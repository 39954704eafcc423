/*
 * Reacts to seek bar moves: user drags update strength in the view model, and any move, whether
 * from the user or not, refreshes makeup state while a makeup target or formula is being edited.
 */
package app.fusion.ui

import com.tellavo.zao.recorder.widget.SeekPosChangedListener
import com.zenmerex.moxie.fusion.view.PowderRoomFragment

internal class PowderRoomSeekListener(private val fragment: PowderRoomFragment) :
    SeekPosChangedListener {
    override fun onSeekPosChanged(seekPos: Float, isFromUser: Boolean) {
        if (isFromUser) {
            fragment.powderRoomViewModel.updateStrength(seekPos)
        }

        // Without active params there is nothing to refresh.
        val editing = fragment.powderRoomViewModel.activeParamsLive.value ?: return

        if (editing.makeupTgtGuid != null) {
            val target = editing.makeupTarget
            val formula = editing.makeupFormula
            if (target != null || formula != null)
                fragment.makeupViewModel.setMakeupState(fragment.makeupStateOrDefault.copy(seekPos))
        }
    }
}
