/*
 * Provides a ViewModel factory on demand: each invoke passes the held fragment and two fixed
 * strings to CommonUtils.getActivityViewModelFactory and returns its result.
 */
package app.fusion.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.util.CommonUtils

class ActivityFactoryLambdaFour(
    private val fragment: Fragment
) : Function0<ViewModelProvider.Factory> {
    override fun invoke() = CommonUtils.getActivityViewModelFactory(fragment,
        "requireActivity()", "requireActivity().defaultViewModelProviderFactory")
}
