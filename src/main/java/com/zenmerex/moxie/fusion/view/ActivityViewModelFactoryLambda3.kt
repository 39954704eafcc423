/*
 * Function object returning the host activity's default ViewModel factory; requireActivity makes
 * invoking it throw while the fragment is detached.
 */
package com.zenmerex.moxie.fusion.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryLambda3(
    private val thisActivityViewModels: Fragment
) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        return thisActivityViewModels.requireActivity()
            .defaultViewModelProviderFactory
    }
}
