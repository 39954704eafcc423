/*
 * Yields the host activity's ViewModelStore, so ViewModels fetched through it are shared at
 * activity level.
 */
package app.fusion.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import kotlin.jvm.functions.Function0

class ActivityStoreProvider3(private val fragment: Fragment) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        // Throws via requireActivity when the fragment is detached.
        return fragment.requireActivity().viewModelStore
    }
}
