/*
 * Forwards seek bar position changes to the current config's value listener, together with that
 * config's action.
 */
package app.fusion.ui

import com.tellavo.zao.recorder.widget.SeekPosChangedListener
import com.zenmerex.moxie.fusion.view.MakeupEditorSeekAdjustUnit

internal class MakeupSeekListener(private val seekAdjustUnit: MakeupEditorSeekAdjustUnit) :
    SeekPosChangedListener {

    override fun onSeekPosChanged(position: Float, fromUser: Boolean) {
        // When no config is set or it has no listener, the change is dropped.
        seekAdjustUnit.currentConfig?.let {
            it.valueListener?.invoke(it.action, position, fromUser)
        }
    }
}
