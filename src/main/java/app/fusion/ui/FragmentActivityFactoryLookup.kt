/*
 * No-argument supplier that asks CommonUtils for the activity-level factory on every invoke, so
 * nothing is resolved when the object is built.
 */
package app.fusion.ui

import androidx.lifecycle.ViewModelProvider

import app.util.CommonUtils

/**
 * Supplies the default ViewModel factory of the fragment's activity.
 */
class FragmentActivityFactoryLookup(
    private val fragment: androidx.fragment.app.Fragment,
) : () -> ViewModelProvider.Factory {
    /**
     * Only the fragment is stored, and it is handed over together with two fixed strings.
     */
    override fun invoke(): ViewModelProvider.Factory =
        CommonUtils.getActivityViewModelFactory(
            fragment,
            "requireActivity()",
            "requireActivity().defaultViewModelProviderFactory",
        )
}
