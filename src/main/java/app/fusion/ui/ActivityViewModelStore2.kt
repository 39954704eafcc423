/*
 * Hands out the fragment's activity ViewModelStore as a zero-argument function, looking it up
 * through CommonUtils on every call to invoke.
 */
package app.fusion.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import app.util.CommonUtils

class ActivityViewModelStore2(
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
