/*
 * Returns whatever CommonUtils.getActivityViewModelStore gives for this fragment, with its
 * expression labels, every time it is invoked.
 */
package app.fusion.ui

import androidx.lifecycle.ViewModelStore
import app.util.CommonUtils

class ActivityViewModelStoreLambdaCopy(private val fragment: androidx.fragment.app.Fragment) : Function0<ViewModelStore>  {
    override fun invoke(): ViewModelStore {
        return CommonUtils.getActivityViewModelStore(fragment, "requireActivity()", "requireActivity().viewModelStore")
    }
}
