/*
 * Each invocation returns the ViewModelStore that CommonUtils.getActivityViewModelStore resolves
 * for the captured fragment.
 */
package app.fusion.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import app.util.CommonUtils

class ActivityViewModelStoreLambda7(private val `$this_activityViewModels`: Fragment) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        // The two strings are passed through with the fragment, unchanged; what they are used for
        // is left to CommonUtils.
        return CommonUtils.getActivityViewModelStore(
            this.`$this_activityViewModels`,
            "requireActivity()",
            "requireActivity().viewModelStore"
        )
    }
}
