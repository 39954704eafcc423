/*
 * Function object that looks up the zoomParent layout in the fragment's view on each call and
 * returns null when the view is absent.
 */
package app.fusion.ui

import com.zenmerex.moxie.R
import com.zenmerex.moxie.fusion.view.FittingRoomFragment
import com.zenmerex.moxie.fusion.widget.ZoomParentFrameLayout

class FittingRoomZoomParentGetter(private val fragment: FittingRoomFragment) : () -> ZoomParentFrameLayout? {
    override fun invoke(): ZoomParentFrameLayout? {
        return fragment.view?.findViewById<ZoomParentFrameLayout>(R.id.zoomParent)
    }
}
