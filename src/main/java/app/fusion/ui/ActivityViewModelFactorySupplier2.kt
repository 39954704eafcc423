/*
 * Produces a ViewModelProvider.Factory whenever invoked by delegating to
 * CommonUtils.getActivityViewModelFactory with the fragment and two requireActivity expression
 * strings.
 */
package app.fusion.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.util.CommonUtils

class ActivityViewModelFactorySupplier2(
    private val sub: Fragment
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return CommonUtils.getActivityViewModelFactory(sub, "requireActivity()",
                "requireActivity().defaultViewModelProviderFactory")
    }
}
