/*
 * Supplies the hosting activity's ViewModelStore whenever invoked, by passing the wrapped fragment
 * and two text arguments to CommonUtils.
 */
package app.fusion.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import app.util.CommonUtils

internal class ActivityViewModelStoreProvider5(private val fragment: Fragment) : Function0<ViewModelStore> {

    override fun invoke(): ViewModelStore {
        return CommonUtils.getActivityViewModelStore(fragment,
                "requireActivity()",
                "requireActivity().viewModelStore")
    }
}
