/*
 * Recomputes the combined active flag when visibility changes, reading the current action from the
 * view model.
 */
package com.zenmerex.moxie.fusion.presenter

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

class ActiveStateObserver(
        private var data: MediatorLiveData<Boolean>,
        private var model: EditorActionViewModel
) : Observer<Boolean> {

    override fun onChanged(visible: Boolean) {
        if (!visible) {
            data.value = false
        } else {
            // With no action set yet, 0 is used, so a visible editor still reads as inactive.
            val action = model.action.value ?: 0
            // active only for actions 1, 4 and 3
            data.value = action == 1 || action == 4 || action == 3
        }
    }
}
