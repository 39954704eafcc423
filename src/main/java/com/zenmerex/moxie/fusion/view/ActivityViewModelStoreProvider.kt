/*
 * Supplies a ViewModelStore on demand by passing the held fragment and two fixed labels to
 * ActivityViewModelHelper.
 */
package com.zenmerex.moxie.fusion.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import app.common.util.viewmodel.ActivityViewModelHelper

/** Supplies the hosting activity's view model store. */
class ActivityViewModelStoreProvider(val fragment: Fragment) : () -> ViewModelStore {

    /**
     * Each call repeats the helper lookup, since this class stores no result.
     */
    override fun invoke(): ViewModelStore {
        return ActivityViewModelHelper.activityViewModelStore(fragment, "requireActivity()", "requireActivity().viewModelStore")
    }
}
