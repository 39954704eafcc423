/*
 * Supplies on each invocation the activity ViewModel factory that CommonUtils resolves for this
 * fragment. It holds no cached result.
 */
package app.fusion.ui

import androidx.lifecycle.ViewModelProvider
import app.util.CommonUtils

class ActivityViewModelFactoryLambdaCopy(private val fragment: androidx.fragment.app.Fragment) : Function0<ViewModelProvider.Factory?>  {
    override fun invoke(): ViewModelProvider.Factory? {
        return CommonUtils.getActivityViewModelFactory(fragment, "requireActivity()", "requireActivity().defaultViewModelProviderFactory")
    }
}
