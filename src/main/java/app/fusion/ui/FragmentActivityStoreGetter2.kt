/*
 * Lazy supplier that resolves the activity's ViewModelStore through CommonUtils each time it is
 * invoked.
 */
package app.fusion.ui

import androidx.lifecycle.ViewModelStore

import app.util.CommonUtils

/**
 * Supplies the ViewModelStore of the fragment's activity.
 */
class FragmentActivityStoreGetter2(
    private val fragment: androidx.fragment.app.Fragment,
) : () -> ViewModelStore {
    /**
     * The two fixed strings go to CommonUtils with the fragment.
     */
    override fun invoke(): ViewModelStore =
        CommonUtils.getActivityViewModelStore(fragment, "requireActivity()", "requireActivity().viewModelStore")
}
