/*
 * Finds the sub-page back button in the fitting room fragment's view on each call; null when the
 * view or button is missing.
 */
package app.fusion.ui

import android.widget.ImageView
import com.zenmerex.moxie.R
import com.zenmerex.moxie.fusion.view.FittingRoomFragment

class SubPageBackViewProvider(
    private val fragment: FittingRoomFragment
) : () -> ImageView? {
    override fun invoke(): ImageView? {
        return fragment.view?.findViewById<ImageView>(R.id.ivSubPageBack)
    }
}
