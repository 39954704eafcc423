/*
 * Gives fragments the hosting activity's default ViewModel factory, looked up at each call.
 */
package app.fusion.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

internal class ActivityViewModelFactoryLookup(private val f: Fragment) : () -> ViewModelProvider.Factory {
    /**
     * requireActivity throws while the fragment is detached.
     */
    override fun invoke(): ViewModelProvider.Factory = f.requireActivity().defaultViewModelProviderFactory
}
