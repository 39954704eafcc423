/*
 * Supplies the activity's ViewModelStore, so fragments share ViewModels kept at activity scope.
 */
package app.fusion.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

internal class ActivityViewModelStoreProvider10(private val f: Fragment) : () -> ViewModelStore {
    /**
     * Throws when detached.
     */
    override fun invoke(): ViewModelStore = f.requireActivity().viewModelStore
}
