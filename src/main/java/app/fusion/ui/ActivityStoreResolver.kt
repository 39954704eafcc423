/*
 * Resolves the host activity's ViewModelStore for the receiver fragment on every invocation,
 * delegating to CommonUtils.
 */
package app.fusion.ui

import androidx.fragment.app.Fragment
import app.util.CommonUtils

class ActivityStoreResolver(val receiver: Fragment) : Function0<androidx.lifecycle.ViewModelStore> {
    override fun invoke(): androidx.lifecycle.ViewModelStore = CommonUtils.getActivityViewModelStore( receiver, "requireActivity()", "requireActivity().viewModelStore")
}
