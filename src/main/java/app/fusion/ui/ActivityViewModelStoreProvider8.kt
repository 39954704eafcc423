/*
 * Returns a ViewModelStore on each call by handing the fragment and two requireActivity expression
 * strings to CommonUtils.getActivityViewModelStore.
 */
package app.fusion.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import app.util.CommonUtils

class ActivityViewModelStoreProvider8(
    private val sub: Fragment
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return CommonUtils.getActivityViewModelStore(sub, "requireActivity()",
                "requireActivity().viewModelStore")
    }
}
