/*
 * Finds the tvSave TextView in the fragment's view, yielding null while that view is absent.
 */
package app.fusion.ui

import android.widget.TextView
import com.zenmerex.moxie.R
import com.zenmerex.moxie.fusion.view.PowderRoomFragment

class SaveButtonLookup(private val fragment: PowderRoomFragment) : () -> TextView? {

    override fun invoke() = fragment.view?.findViewById<TextView>(R.id.tvSave)
}
