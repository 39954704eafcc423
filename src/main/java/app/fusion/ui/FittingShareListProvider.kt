/*
 * Finds the share list container in the fitting room fragment's view on each call; returns null
 * while the fragment has no view.
 */
package app.fusion.ui

import android.widget.FrameLayout
import com.zenmerex.moxie.R
import com.zenmerex.moxie.fusion.view.FittingRoomFragment

class FittingShareListProvider(
    private val fragment: FittingRoomFragment
) : () -> FrameLayout? {
    override fun invoke(): FrameLayout? {
        return fragment.view?.findViewById<FrameLayout>(R.id.vgShareList)
    }
}
