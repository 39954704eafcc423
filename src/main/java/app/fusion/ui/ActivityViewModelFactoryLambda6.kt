/*
 * Resolves the host activity's default view-model factory lazily, at call time rather than at
 * construction.
 */
package app.fusion.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

internal class ActivityViewModelFactoryLambda6(
    private val fragment: Fragment
) : Function0<ViewModelProvider.Factory> {

    override fun invoke(): ViewModelProvider.Factory {
        // Throws IllegalStateException while the fragment has no activity.
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
