/*
 * Forwards a click to the loading view's event listener as onFailure. It does nothing while no
 * listener is set.
 */
package app.fusion.render

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.fusion.widget.BlurBgFusionLoadingView

class LoadingSecondaryClickListener(private val loadingView: BlurBgFusionLoadingView) : MClickListener(200L) {

    override fun onSingleClick(view: View) {
        loadingView.eventListener?.onFailure()
    }

}
