/*
 * Returns the default ViewModel factory of the fragment's hosting activity through
 * ActivityViewModelHelper, so activity-scoped ViewModels built from this fragment use the
 * activity's factory.
 */
package com.zenmerex.moxie.fusion.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import misc.common.lifecycle.viewmodel.ActivityViewModelHelper
import kotlin.jvm.functions.Function0

class ActivityViewModelFactoryAlt2(private val fragment: Fragment): Function0<ViewModelProvider.Factory> {

    override fun invoke(): ViewModelProvider.Factory {
        return ActivityViewModelHelper.getDefaultFactory(
            fragment,
            "requireActivity()",
            "requireActivity().defaultViewModelProviderFactory"
        )
    }
}
