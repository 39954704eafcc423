/*
 * Recomputes the combined active flag when the action changes, forcing false whenever the view
 * model reports visibility as false.
 */
package com.zenmerex.moxie.fusion.presenter

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

class ActionTypeObserver(
        private var data: MediatorLiveData<Boolean>,
        private var model: EditorActionViewModel
) : Observer<Int> {

    override fun onChanged(action: Int?) {
        val visible = model.visible.value
        // A visibility that was never set is null here and counts as visible.
        if (visible == false) {
            data.value = false
        } else {
            // active only for actions 1, 4 and 3
            data.value = action == 1 || action == 4 || action == 3
        }
    }
}
