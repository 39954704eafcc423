/*
 * Defers fetching the activity-scoped ViewModelProvider.Factory for a fragment until invoke runs,
 * and then delegates the lookup to CommonUtils.
 */
package app.fusion.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.util.CommonUtils

class RequireActivityViewModelFactory(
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
