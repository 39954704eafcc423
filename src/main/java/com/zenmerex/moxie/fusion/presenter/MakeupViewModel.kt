/*
 * Holds the makeup editor's shared UI state, the current MakeupState and the skin smoothing level,
 * as observable LiveData. Both are written only through the setter functions, using postOrSet.
 */
package com.zenmerex.moxie.fusion.presenter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.tellavo.framework.ext.postOrSet
import com.talvetra.camerax.bean.MakeupState
import com.zenmerex.moxie.fusion.bean.SmoothLevel

class MakeupViewModel(state: SavedStateHandle) : EditorPanelGroupViewModel(state) {

    private val _makeupState = MutableLiveData<MakeupState>()
    val makeupState: LiveData<MakeupState>
        get() = _makeupState

    /**
     * Starts at SmoothLevel.defaultLevel(), so it has a value before anything is set.
     */
    private val _smoothLevel = MutableLiveData(SmoothLevel.defaultLevel())
    val smoothLevel: LiveData<SmoothLevel>
        get() = _smoothLevel

    fun setMakeupState(makeupState: MakeupState) {
        _makeupState.postOrSet(makeupState)
    }

    fun nextSmoothLevel() {
        // The next level is worked out from the value currently held. If that value is null, null
        // is published.
        val preSmoothLevel = _smoothLevel.value
        _smoothLevel.postOrSet(preSmoothLevel?.next())
    }
}
