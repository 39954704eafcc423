/*
 * Supplies a ViewModelProvider.Factory on demand, getting it on each invocation from
 * CommonUtils.getActivityViewModelFactory with the fragment and two string labels.
 */
package app.fusion.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.util.CommonUtils

class ActivityViewModelFactoryFirst(private val  fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return CommonUtils.getActivityViewModelFactory(fragment, "requireActivity()", "requireActivity().defaultViewModelProviderFactory")
    }

}
