/*
 * Returns the host activity's ViewModelStore, not the fragment's own; requireActivity throws when
 * the fragment is detached.
 */
package app.fusion.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class FragmentViewModelStoreSupplier(private val fragment: Fragment):Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
