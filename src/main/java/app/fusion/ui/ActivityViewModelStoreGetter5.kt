/*
 * Returns the host activity's view-model store, so view models are kept at activity scope.
 */
package app.fusion.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

internal class ActivityViewModelStoreGetter5(
    private val fragment: Fragment
) : Function0<ViewModelStore> {

    override fun invoke(): ViewModelStore {
        // Fails with an exception if called before attach.
        return fragment.requireActivity().viewModelStore
    }
}
