/*
 * Reacts to touch mode changes of a 2D fitting room fragment: the zoom parent layout accepts
 * touches only in NORMAL mode, and it is skipped when the fragment has no view.
 */
package app.fusion.ui

import android.view.View
import app.fusion.task.SwitchGroup
import com.zenmerex.moxie.R
import com.zenmerex.moxie.fusion.view.FittingRoom2DFragment
import com.zenmerex.moxie.fusion.widget.ZoomParentFrameLayout

class FittingRoom2DSwitchObserver(val fragment: FittingRoom2DFragment) : SwitchGroup.Listener<FittingRoom2DFragment.TouchMode> {
    override fun onChanged(switch: FittingRoom2DFragment.TouchMode) {
        val normal = FittingRoom2DFragment.TouchMode.NORMAL === switch
        fragment.view?.findViewById<View>(R.id.zoomParent)?.let { (it as ZoomParentFrameLayout).setTouchEnabled(normal) }
        // Any other mode also resets the fragment's zoom helper, if one exists.
        if (!normal) fragment.zoomHelper?.reset()
    }
}
