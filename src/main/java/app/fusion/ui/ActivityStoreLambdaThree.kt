/*
 * Provides a ViewModelStore on demand: each invoke passes the held fragment and two fixed strings
 * to CommonUtils.getActivityViewModelStore and returns its result.
 */
package app.fusion.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import app.util.CommonUtils

class ActivityStoreLambdaThree(
    private val fragment: Fragment
) : Function0<ViewModelStore> {
    override fun invoke() = CommonUtils.getActivityViewModelStore(fragment,
        "requireActivity()", "requireActivity().viewModelStore")
}
