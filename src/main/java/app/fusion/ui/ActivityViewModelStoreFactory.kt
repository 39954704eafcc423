/*
 * Each invocation asks CommonUtils.getActivityViewModelStore for a ViewModelStore, passing the
 * held fragment and two expression strings.
 */
package app.fusion.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import app.util.CommonUtils

class ActivityViewModelStoreFactory(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return CommonUtils.getActivityViewModelStore(fragment, "requireActivity()", "requireActivity().viewModelStore")
    }
}
