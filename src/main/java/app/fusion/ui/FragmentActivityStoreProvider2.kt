/*
 * Defers the lookup of the activity's ViewModelStore to CommonUtils until it is invoked.
 */
package app.fusion.ui

import androidx.lifecycle.ViewModelStore

import app.util.CommonUtils

/**
 * Supplies the ViewModelStore of the fragment's activity.
 */
class FragmentActivityStoreProvider2(
    private val fragment: androidx.fragment.app.Fragment,
) : () -> ViewModelStore {
    /**
     * Each call repeats the lookup, and nothing is cached.
     */
    override fun invoke(): ViewModelStore =
        CommonUtils.getActivityViewModelStore(fragment, "requireActivity()", "requireActivity().viewModelStore")
}
