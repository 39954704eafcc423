/*
 * Resolves the hosting activity's ViewModelStore for a fragment through ActivityViewModelHelper,
 * so ViewModels requested with this provider are kept in the activity's store rather than the
 * fragment's.
 */
package com.zenmerex.moxie.fusion.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import misc.common.lifecycle.viewmodel.ActivityViewModelHelper
import kotlin.jvm.functions.Function0

class ActivityViewModelStoreProviderAlt(private val fragment: Fragment): Function0<ViewModelStore> {

    override fun invoke(): ViewModelStore {
        return ActivityViewModelHelper.getViewModelStore(
            fragment,
            "requireActivity()",
            "requireActivity().viewModelStore"
        )
    }
}
