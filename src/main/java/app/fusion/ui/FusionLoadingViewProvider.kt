/*
 * Looks up the fusion loading view in the fitting room fragment on demand; yields null when the
 * fragment has no view or the id isn't found.
 */
package app.fusion.ui

import com.zenmerex.moxie.R
import com.zenmerex.moxie.fusion.view.FittingRoomFragment
import com.zenmerex.moxie.fusion.widget.BlurBgFusionLoadingView

class FusionLoadingViewProvider(private val fragment: FittingRoomFragment) :
    () -> BlurBgFusionLoadingView? {
    override fun invoke(): BlurBgFusionLoadingView? {
        return fragment.view?.findViewById(R.id.fusionLoadingView)
    }
}
