/*
 * Finds navLayout in the fragment's view, returning null when the view doesn't exist or lacks that
 * id.
 */
package app.fusion.ui

import android.widget.FrameLayout
import com.zenmerex.moxie.R
import com.zenmerex.moxie.fusion.view.PowderRoomFragment

class NavLayoutLookup(private val fragment: PowderRoomFragment) : () -> FrameLayout? {
    override fun invoke(): FrameLayout? {
        return fragment.view?.findViewById(R.id.navLayout)
    }
}
