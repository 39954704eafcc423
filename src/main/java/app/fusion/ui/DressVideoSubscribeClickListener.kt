/*
 * Handles a click on the dress-video subscribe control by opening SubscribeH5Activity, but only
 * when the detail view model already holds an action and the fragment still has a context;
 * otherwise the click does nothing.
 */
package app.fusion.ui

import android.view.View
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.fusion.view.DressVideoActionDetailFragment
import com.zenmerex.moxie.h5.subscribe.view.SubscribeH5Activity

internal class DressVideoSubscribeClickListener(
    private val detailFragment: DressVideoActionDetailFragment
) : MClickListener(200L) {
    override fun onSingleClick(view: View) {
        detailFragment.getViewModel().getActionLiveData().value ?: return
        detailFragment.context?.let { SubscribeH5Activity.start(it) }
    }
}
