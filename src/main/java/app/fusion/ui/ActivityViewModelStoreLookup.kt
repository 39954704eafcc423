/*
 * Returns the hosting activity's ViewModelStore, so ViewModels are shared at activity scope.
 */
package app.fusion.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

internal class ActivityViewModelStoreLookup(private val f: Fragment) : () -> ViewModelStore {
    /**
     * Fails if the fragment is detached.
     */
    override fun invoke(): ViewModelStore = f.requireActivity().viewModelStore
}
