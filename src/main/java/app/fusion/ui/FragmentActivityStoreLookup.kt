/*
 * No-argument supplier that fetches the activity-level store from CommonUtils on every call rather
 * than at construction.
 */
package app.fusion.ui

import androidx.lifecycle.ViewModelStore

import app.util.CommonUtils

/**
 * Supplies the ViewModelStore of the fragment's activity.
 */
class FragmentActivityStoreLookup(
    private val fragment: androidx.fragment.app.Fragment,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore =
        CommonUtils.getActivityViewModelStore(fragment, "requireActivity()", "requireActivity().viewModelStore")
}
