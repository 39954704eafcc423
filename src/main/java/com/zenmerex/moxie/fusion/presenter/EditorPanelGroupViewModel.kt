/*
 * Keeps the editor's current EditorAction in the SavedStateHandle under one key. getLiveData
 * returns the same MutableLiveData for a given key, so anything observing getCurrentAction
 * receives each value passed to setCurrentAction.
 */
package com.zenmerex.moxie.fusion.presenter

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.fusion.task.EditorAction
import com.tellavo.framework.ext.postOrSet

/**
 * 底部素材组viewModel
 */
open class EditorPanelGroupViewModel(
    private val state: SavedStateHandle
) : ViewModel() {

    companion object {
        private const val KEY_CURRENT_ACTION = "key_current_action"
    }

    fun getCurrentAction(): LiveData<EditorAction> {
        return state.getLiveData<EditorAction>(KEY_CURRENT_ACTION)
    }

    fun setCurrentAction(action: EditorAction) {
        state.getLiveData<EditorAction>(KEY_CURRENT_ACTION).postOrSet(action)
    }

}
