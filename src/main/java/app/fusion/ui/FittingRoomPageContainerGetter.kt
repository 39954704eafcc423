/*
 * Looks up the page container layout in the fragment's view on each call, returning null while the
 * fragment has no view.
 */
package app.fusion.ui

import android.widget.RelativeLayout
import com.zenmerex.moxie.R
import com.zenmerex.moxie.fusion.view.FittingRoomFragment

class FittingRoomPageContainerGetter(
    private val sub: FittingRoomFragment
) : () -> RelativeLayout? {
    override fun invoke(): RelativeLayout? {
        return sub.view?.findViewById<RelativeLayout>(R.id.pageContainer)
    }
}
