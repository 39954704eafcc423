/*
 * Supplies the default ViewModel factory of the fragment's host activity on each call;
 * requireActivity throws if the fragment is unattached.
 */
package com.zenmerex.moxie.fusion.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

internal class ActivityViewModelFactoryAlt(private val fragment: Fragment): Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
