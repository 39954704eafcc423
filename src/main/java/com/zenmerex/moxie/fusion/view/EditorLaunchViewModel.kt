/*
 * Holds launch parameters of type T, which stay null until updateParams is called and can be set
 * only through it.
 */
package com.zenmerex.moxie.fusion.view

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.zenmerex.moxie.fusion.bean.LaunchParams

open class EditorLaunchViewModel<T : LaunchParams>(state: SavedStateHandle) : ViewModel() {

    var params: T? = null
        private set

    fun updateParams(params: T) {
        this.params = params
    }

}
