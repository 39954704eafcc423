/*
 * Function object that returns the activity's store on demand by delegating to CommonUtils.
 */
package app.fusion.ui

import androidx.lifecycle.ViewModelStore

import app.util.CommonUtils

/**
 * Supplies the ViewModelStore of the fragment's activity.
 */
class FragmentActivityStoreSupplier2(
    private val fragment: androidx.fragment.app.Fragment,
) : () -> ViewModelStore {
    /**
     * The fragment and two fixed strings are passed through unchanged.
     */
    override fun invoke(): ViewModelStore =
        CommonUtils.getActivityViewModelStore(fragment, "requireActivity()", "requireActivity().viewModelStore")
}
