/*
 * Gives the fragment's activity-level ViewModelProvider.Factory as a function, which resolves it
 * through CommonUtils each time invoke is called rather than holding a copy.
 */
package app.fusion.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.util.CommonUtils

class ActivityViewModelFactory2(
    private val receiverRef: Fragment,
) : Function0<ViewModelProvider.Factory> {

    override fun invoke(): ViewModelProvider.Factory {
        return CommonUtils.getActivityViewModelFactory(
            receiverRef,
            "requireActivity()",
            "requireActivity().defaultViewModelProviderFactory",
        )
    }
}
