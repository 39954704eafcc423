/*
 * Yields the fragment's activity-level ViewModelStore, looked up through CommonUtils with two
 * label strings on every call.
 */
package app.fusion.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import app.util.CommonUtils

class FragmentActivityStoreSupplier(val fragment: Fragment) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = CommonUtils.getActivityViewModelStore(fragment, "requireActivity()", "requireActivity().viewModelStore")
}
