/*
 * Supplies a ViewModelStore on demand by handing the held fragment and two fixed label strings to
 * CommonUtils.getActivityViewModelStore.
 */
package app.fusion.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import app.util.CommonUtils

internal class ActivityViewModelStoreProvider11(
    private val fragment: Fragment
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return CommonUtils.getActivityViewModelStore(fragment, "requireActivity()", "requireActivity().viewModelStore")
    }
}
