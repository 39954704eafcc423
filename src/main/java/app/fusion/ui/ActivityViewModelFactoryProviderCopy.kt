/*
 * Each invocation returns a ViewModelProvider.Factory from
 * CommonUtils.getActivityViewModelFactory, given the held fragment and two fixed label strings.
 */
package app.fusion.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.util.CommonUtils

internal class ActivityViewModelFactoryProviderCopy(
    private val fragment: Fragment
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return CommonUtils.getActivityViewModelFactory(fragment, "requireActivity()", "requireActivity().defaultViewModelProviderFactory")
    }
}
