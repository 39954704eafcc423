/*
 * Finds the navigation frame layout in the fitting room's view. It yields null before the view
 * exists.
 */
package app.fusion.ui

import com.zenmerex.moxie.R

class NavLayoutLookup2(private val fragment: com.zenmerex.moxie.fusion.view.FittingRoomFragment) : Function0<android.widget.FrameLayout?> {
    override fun invoke(): android.widget.FrameLayout? {


        return fragment.view?.findViewById(R.id.navLayout)
    }
}
