/*
 * Supplies the hosting activity's default ViewModel factory to a fragment, fetching it through
 * ActivityViewModelHelper again each time invoke is called rather than caching it.
 */
package com.zenmerex.moxie.fusion.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import misc.common.lifecycle.viewmodel.ActivityViewModelHelper
import kotlin.jvm.functions.Function0

class ActivityViewModelFactory2(private val fragment: Fragment): Function0<ViewModelProvider.Factory> {

    override fun invoke(): ViewModelProvider.Factory {
        return ActivityViewModelHelper.getDefaultFactory(
            fragment,
            "requireActivity()",
            "requireActivity().defaultViewModelProviderFactory"
        )
    }
}
