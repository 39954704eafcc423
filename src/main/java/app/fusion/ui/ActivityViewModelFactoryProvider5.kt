/*
 * Lazily yields the activity-scoped ViewModel factory for the held fragment by delegating to
 * CommonUtils on every invoke, with two fixed strings.
 */
package app.fusion.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.util.CommonUtils

class ActivityViewModelFactoryProvider5(private val fragment: Fragment) :
    () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return CommonUtils.getActivityViewModelFactory(
            fragment,
            "requireActivity()",
            "requireActivity().defaultViewModelProviderFactory"
        )
    }
}
