/*
 * Each call returns a ViewModelStore by passing the held fragment and two fixed text labels to
 * CommonUtils.getActivityViewModelStore.
 */
package app.fusion.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

import app.util.CommonUtils

class ActivityViewModelStoreLambdaD(
    val fragment: Fragment,
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return CommonUtils.getActivityViewModelStore(fragment, "requireActivity()", "requireActivity().viewModelStore")
    }
}
