package app.fusion.ui

import com.zenmerex.moxie.R
import com.zenmerex.moxie.fusion.widget.ZoomParentFrameLayout

/**
 * Looks up the parent layout in the fragment's view, if the view exists.
 */
class ParentLayoutProvider(
    private val fragment: com.zenmerex.moxie.fusion.view.PowderRoomFragment,
) : () -> ZoomParentFrameLayout? {
    /**
     * Null while the fragment has no view or the layout is absent.
     */
    override fun invoke(): ZoomParentFrameLayout? =
        fragment.view?.findViewById<ZoomParentFrameLayout>(R.id.parentLayout)
}
