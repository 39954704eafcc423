/*
 * Supplies the host activity's ViewModelStore, so ViewModels kept there are shared across that
 * activity.
 */
package app.fusion.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class MakeupEventViewModelStore(private val fragment: Fragment) : Function0<ViewModelStore> {

    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
