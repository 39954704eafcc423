/*
 * Finds the save TextView in the fragment's view on every call, giving null whenever the view is
 * absent.
 */
package app.fusion.ui

import android.widget.TextView
import com.zenmerex.moxie.R
import com.zenmerex.moxie.fusion.view.FittingRoomFragment

class FittingRoomSaveButtonGetter(
    private val sub: FittingRoomFragment
) : () -> TextView? {
    override fun invoke(): TextView? {
        return sub.view?.findViewById<TextView>(R.id.tvSave)
    }
}
