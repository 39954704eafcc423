/*
 * Supplies a ViewModelProvider.Factory on demand: each call passes the fragment and two
 * descriptive strings to CommonUtils.getActivityViewModelFactory.
 */
package app.fusion.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.util.CommonUtils

internal class ActivityFactoryProviderA(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = CommonUtils.getActivityViewModelFactory(fragment,
        "requireActivity()", "requireActivity().defaultViewModelProviderFactory")
}
