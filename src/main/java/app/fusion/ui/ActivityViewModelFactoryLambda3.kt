/*
 * Each call returns a ViewModelProvider.Factory by passing the held fragment and two fixed text
 * labels to CommonUtils.getActivityViewModelFactory.
 */
package app.fusion.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import app.util.CommonUtils

class ActivityViewModelFactoryLambda3(
    val fragment: Fragment,
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return CommonUtils.getActivityViewModelFactory(fragment, "requireActivity()", "requireActivity().defaultViewModelProviderFactory")
    }
}
