/*
 * Provides, on each call, the activity ViewModelStore that CommonUtils.getActivityViewModelStore
 * returns for the wrapped fragment.
 */
package app.fusion.ui

import androidx.lifecycle.ViewModelStore
import app.util.CommonUtils

class ActivityViewModelStoreLambda5(private val fragment: androidx.fragment.app.Fragment) : Function0<ViewModelStore>  {
    override fun invoke(): ViewModelStore {
        return CommonUtils.getActivityViewModelStore(fragment, "requireActivity()", "requireActivity().viewModelStore")
    }
}
