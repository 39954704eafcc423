/*
 * Supplies a ViewModelStore for the held fragment by delegating to
 * CommonUtils.getActivityViewModelStore with two expression-label strings, re-run on every invoke.
 */
package app.fusion.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import app.util.CommonUtils

/** Provides the hosting activity's [ViewModelStore] for [fragment] (requireActivity().viewModelStore). */
class ActivityViewModelStoreProvider(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore =
        CommonUtils.getActivityViewModelStore(
            fragment,
            "requireActivity()",
            "requireActivity().viewModelStore"
        )
}
