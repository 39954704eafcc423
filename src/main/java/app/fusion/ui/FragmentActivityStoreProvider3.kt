/*
 * Returns the host activity's ViewModelStore on each call; it must only be invoked while attached.
 */
package app.fusion.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class MakeupEventViewModelStoreProvider3(private val fragment: Fragment) : Function0<ViewModelStore> {

    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
