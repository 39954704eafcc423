/*
 * Supplies the hosting activity's default ViewModel factory for a fragment, as a no-argument
 * function that hands the fragment and two text arguments to CommonUtils.
 */
package app.fusion.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.util.CommonUtils

internal class ActivityViewModelFactoryLambda2(private val fragment: Fragment) : Function0<ViewModelProvider.Factory> {

    override fun invoke(): ViewModelProvider.Factory {
        return CommonUtils.getActivityViewModelFactory(fragment,
                "requireActivity()",
                "requireActivity().defaultViewModelProviderFactory")
    }
}
