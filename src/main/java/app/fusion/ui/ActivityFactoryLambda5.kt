/*
 * Supplies a ViewModelProvider.Factory each time it is invoked by passing the held fragment and
 * two fixed strings to CommonUtils.getActivityViewModelFactory; nothing is cached here.
 */
package app.fusion.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.util.CommonUtils

internal class ActivityFactoryLambda5(private val fragment: Fragment) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return CommonUtils.getActivityViewModelFactory(
            this.fragment, "requireActivity()",
            "requireActivity().defaultViewModelProviderFactory"
        )
    }
}
