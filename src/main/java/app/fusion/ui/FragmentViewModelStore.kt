/*
 * Supplies the ViewModelStore of the fragment's activity on demand, resolving it through
 * CommonUtils each time invoke runs.
 */
package app.fusion.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import app.util.CommonUtils

class FragmentViewModelStore(
    private val receiverRef: Fragment,
) : Function0<ViewModelStore> {

    override fun invoke(): ViewModelStore {
        return CommonUtils.getActivityViewModelStore(
            receiverRef,
            "requireActivity()",
            "requireActivity().viewModelStore",
        )
    }
}
