/*
 * Reacts to powder room edit mode switches by enabling or disabling touch zooming on the parent
 * layout.
 */
package app.fusion.ui

import app.fusion.task.SwitchGroup
import com.zenmerex.moxie.R
import com.zenmerex.moxie.fusion.view.PowderRoomFragment
import com.zenmerex.moxie.fusion.widget.ZoomParentFrameLayout

class PowderRoomSwitchObserver(
    private val fragment: PowderRoomFragment
) : SwitchGroup.Listener<PowderRoomFragment.EditMode> {
    override fun onChanged(obj: PowderRoomFragment.EditMode) {
        // Zooming is only allowed in normal mode
        val enable = obj == PowderRoomFragment.EditMode.NORMAL
        // A missing view or layout silently skips the touch change.
        val parentLayout = fragment.view?.findViewById<ZoomParentFrameLayout>(R.id.parentLayout)
        parentLayout?.setTouchEnabled(enable)
        if (!enable) {
            // Leaving normal mode also resets any zoom, so other modes start unzoomed.
            fragment.zoomHelper?.reset()
        }
    }
}
