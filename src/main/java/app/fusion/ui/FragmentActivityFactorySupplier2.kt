/*
 * Function object giving the activity's factory on demand, with the work delegated to CommonUtils
 * on each call.
 */
package app.fusion.ui

import androidx.lifecycle.ViewModelProvider

import app.util.CommonUtils

/**
 * Supplies the default ViewModel factory of the fragment's activity.
 */
class FragmentActivityFactorySupplier2(
    private val fragment: androidx.fragment.app.Fragment,
) : () -> ViewModelProvider.Factory {
    /**
     * The fragment and two fixed strings are passed through to CommonUtils as they are.
     */
    override fun invoke(): ViewModelProvider.Factory =
        CommonUtils.getActivityViewModelFactory(
            fragment,
            "requireActivity()",
            "requireActivity().defaultViewModelProviderFactory",
        )
}
