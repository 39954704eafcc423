/*
 * Function object that, on each call, asks CommonUtils for an activity view model factory, passing
 * the fragment and two fixed strings.
 */
package app.fusion.task

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.util.CommonUtils

class FragmentViewModelFactory(
    private val fragment: Fragment
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = CommonUtils.getActivityViewModelFactory(
        fragment, "requireActivity()", "requireActivity().defaultViewModelProviderFactory"
    )
}
