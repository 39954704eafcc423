/*
 * Supplies a ViewModelStore on demand, getting it on each invocation from
 * CommonUtils.getActivityViewModelStore with the fragment and two string labels.
 */
package app.fusion.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import app.util.CommonUtils

class ActivityViewModelStoreFirst(private val  fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return CommonUtils.getActivityViewModelStore(fragment, "requireActivity()", "requireActivity().viewModelStore")
    }

}
