/*
 * Supplies the hosting activity's default ViewModel factory each time it is invoked.
 */
package app.fusion.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

internal class ActivityViewModelFactoryProvider9(private val f: Fragment) : () -> ViewModelProvider.Factory {
    /**
     * Throws if the fragment has no activity at call time.
     */
    override fun invoke(): ViewModelProvider.Factory = f.requireActivity().defaultViewModelProviderFactory
}
