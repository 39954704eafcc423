/*
 * Lazily supplies a ViewModelProvider.Factory by passing the held fragment and two fixed text
 * labels to ActivityViewModelHelper.
 */
package com.zenmerex.moxie.fusion.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.common.util.viewmodel.ActivityViewModelHelper

/** Supplies the hosting activity's default view model factory. */
class ActivityViewModelFactoryProvider(val fragment: Fragment) : () -> ViewModelProvider.Factory {

    /**
     * Each call asks the helper again; nothing is cached in this class.
     */
    override fun invoke(): ViewModelProvider.Factory {
        return ActivityViewModelHelper.activityViewModelFactory(fragment, "requireActivity()", "requireActivity().defaultViewModelProviderFactory")
    }
}
