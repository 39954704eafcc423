/*
 * Supplies a ViewModelStore on each invocation by passing the held fragment and two fixed strings
 * to CommonUtils.getActivityViewModelStore, with no caching.
 */
package app.fusion.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import app.util.CommonUtils

internal class ActivityStoreLambda2(private val fragment: Fragment) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return CommonUtils.getActivityViewModelStore(
            this.fragment,
            "requireActivity()",
            "requireActivity().viewModelStore"
        )
    }
}
