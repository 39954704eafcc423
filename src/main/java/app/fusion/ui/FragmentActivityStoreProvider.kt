/*
 * Each invoke calls CommonUtils.getActivityViewModelStore with the fragment and two label strings,
 * so this class caches no store.
 */
package app.fusion.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import app.util.CommonUtils

/** Provide activity-scoped ViewModelStore from a Fragment. */
class FragmentActivityStoreProvider(val fragment: Fragment) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = CommonUtils.getActivityViewModelStore(fragment, "requireActivity()", "requireActivity().viewModelStore")
}
