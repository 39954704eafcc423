/*
 * Provides the activity ViewModelStore for a fragment as a function, delegating to CommonUtils on
 * each call so nothing is resolved early.
 */
package app.fusion.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import app.util.CommonUtils

class RequireActivityViewModelStore(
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
