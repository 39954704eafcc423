/*
 * Lazy supplier of the activity's default factory that defers the lookup to CommonUtils until it
 * is invoked.
 */
package app.fusion.ui

import androidx.lifecycle.ViewModelProvider

import app.util.CommonUtils

/**
 * Supplies the default ViewModel factory of the fragment's activity.
 */
class FragmentActivityFactoryProvider2(
    private val fragment: androidx.fragment.app.Fragment,
) : () -> ViewModelProvider.Factory {
    /**
     * Each call repeats the lookup, and no result is cached here.
     */
    override fun invoke(): ViewModelProvider.Factory =
        CommonUtils.getActivityViewModelFactory(
            fragment,
            "requireActivity()",
            "requireActivity().defaultViewModelProviderFactory",
        )
}
