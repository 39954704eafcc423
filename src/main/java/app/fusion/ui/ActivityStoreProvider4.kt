/*
 * Returns the host activity's ViewModelStore on call; requireActivity throws if the fragment is
 * not attached.
 */
package app.fusion.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityStoreProvider4(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore =
        fragment.requireActivity().viewModelStore
}
