/*
 * Returns the host activity's ViewModelStore for the given fragment, fetched through CommonUtils
 * on each invoke.
 */
package app.fusion.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import app.util.CommonUtils

class FragmentActivityStoreGetter(val fragment: Fragment) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = CommonUtils.getActivityViewModelStore(fragment, "requireActivity()", "requireActivity().viewModelStore")
}
