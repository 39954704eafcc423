/*
 * Supplies a ViewModelProvider.Factory lazily: each invoke asks
 * CommonUtils.getActivityViewModelFactory for the held fragment's activity-level factory, passing
 * two fixed strings.
 */
package app.fusion.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.util.CommonUtils

class ActivityViewModelFactoryLambda4(private val fragment: Fragment) :
    () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return CommonUtils.getActivityViewModelFactory(
            fragment,
            "requireActivity()",
            "requireActivity().defaultViewModelProviderFactory"
        )
    }
}
