/*
 * Supplies a ViewModelStore on demand by passing the fragment and two descriptive strings to
 * CommonUtils.getActivityViewModelStore on every call.
 */
package app.fusion.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import app.util.CommonUtils

internal class ActivityViewModelStoreProvider4(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = CommonUtils.getActivityViewModelStore(fragment,
        "requireActivity()", "requireActivity().viewModelStore")
}
