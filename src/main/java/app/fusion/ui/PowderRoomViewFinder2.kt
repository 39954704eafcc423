/*
 * View finder for the powder room that resolves only the id "rv_module" to the rvAction view; any
 * other id gives null.
 */
package app.fusion.ui

import android.view.View
import com.zenmerex.moxie.R
import com.zenmerex.moxie.fusion.view.PowderRoomFragment

class PowderRoomViewFinder2(private val fragment: PowderRoomFragment) : ViewFinder() {
    override fun findView(id: String): View? {
        return if (id == "rv_module") fragment.view?.findViewById(R.id.rvAction) else null
    }
}
