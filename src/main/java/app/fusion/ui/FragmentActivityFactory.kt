/*
 * Supplies the default ViewModel factory of the fragment's host activity; requireActivity throws
 * if the fragment is detached when invoked.
 */
package app.fusion.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class MakeupEventViewModelFactory(private val fragment: Fragment) : Function0<ViewModelProvider.Factory> {

    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
