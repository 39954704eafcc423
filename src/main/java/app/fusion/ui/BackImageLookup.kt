/*
 * Finds the back image view in the fitting room's view. It yields null before the view exists.
 */
package app.fusion.ui

import com.zenmerex.moxie.R

class BackImageLookup(private val fragment: com.zenmerex.moxie.fusion.view.FittingRoomFragment) : Function0<android.widget.ImageView?> {
    override fun invoke(): android.widget.ImageView? {


        return fragment.view?.findViewById(R.id.backImg)
    }
}
