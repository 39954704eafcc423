/*
 * Lazy supplier for the activity's ViewModel factory, resolved through CommonUtils each time it is
 * invoked rather than at construction.
 */
package app.fusion.ui

import androidx.lifecycle.ViewModelProvider

import app.util.CommonUtils

/**
 * Supplies the default ViewModel factory of the fragment's activity.
 */
class FragmentActivityFactoryGetter2(
    private val fragment: androidx.fragment.app.Fragment,
) : () -> ViewModelProvider.Factory {
    /**
     * The two strings are passed to CommonUtils unchanged, alongside the fragment.
     */
    override fun invoke(): ViewModelProvider.Factory =
        CommonUtils.getActivityViewModelFactory(
            fragment,
            "requireActivity()",
            "requireActivity().defaultViewModelProviderFactory",
        )
}
