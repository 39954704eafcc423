/*
 * Finds the fusionLoadingView inside the fragment's root view at call time, giving null before the
 * view exists or when no such child is present.
 */
package app.fusion.ui

import com.zenmerex.moxie.R
import com.zenmerex.moxie.fusion.view.PowderRoomFragment
import com.zenmerex.moxie.fusion.widget.BlurBgFusionLoadingView

internal class FusionLoadingViewLookup(private val fragment: PowderRoomFragment) : Function0<BlurBgFusionLoadingView?> {
    override fun invoke(): BlurBgFusionLoadingView? {
        return fragment.view?.findViewById(R.id.fusionLoadingView)
    }
}
