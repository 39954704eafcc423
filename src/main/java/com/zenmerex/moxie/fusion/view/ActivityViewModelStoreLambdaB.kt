/*
 * Each invoke hands back the host activity's ViewModelStore, so ViewModels live at activity scope;
 * throws while detached.
 */
package com.zenmerex.moxie.fusion.view

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreLambdaB(
    private val thisActivityViewModels: Fragment
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return thisActivityViewModels.requireActivity().viewModelStore
    }
}
