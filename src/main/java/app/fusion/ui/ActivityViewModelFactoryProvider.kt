/*
 * Supplies a ViewModelProvider.Factory on demand by passing the held fragment and two
 * expression-label strings to CommonUtils.getActivityViewModelFactory.
 */
package app.fusion.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.util.CommonUtils

/** Provides the hosting activity's default [ViewModelProvider.Factory] (requireActivity().defaultViewModelProviderFactory). */
class ActivityViewModelFactoryProvider(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    /**
     * Nothing is cached; each call repeats the lookup.
     */
    override fun invoke(): ViewModelProvider.Factory =
        CommonUtils.getActivityViewModelFactory(
            fragment,
            "requireActivity()",
            "requireActivity().defaultViewModelProviderFactory"
        )
}
