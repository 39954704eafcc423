/*
 * Tracks the editor's panel actions as LiveData values. Home and pending move together as soon as
 * a panel starts to change. Current and previous move when that change completes. All writes use
 * postValue, so callers may be on any thread and observers receive the values on the main thread.
 */
package com.zenmerex.moxie.fusion.presenter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.fusion.task.EditorAction

/**
 * 编辑器各层面板的动作状态
 */
open class EditorPanelActionViewModel(state: SavedStateHandle) : ViewModel() {
    /**
     * 首页动作
     */
    private val homeAction = MutableLiveData<EditorAction>(EditorAction.ACTION_HOME)
    private val currentAction = MutableLiveData<EditorAction>(EditorAction.ACTION_HOME)
    private val previousAction = MutableLiveData<EditorAction>()
    private val pendingAction = MutableLiveData<EditorAction?>()

    fun updateCurrentAction(action: EditorAction) {
        // Reads current's value as it stands now; a postValue still waiting to be applied is not
        // visible yet, so previous gets the older value.
        previousAction.postValue(currentAction.value)
        currentAction.postValue(action)
    }

    fun setAction(action: EditorAction) {
        updatePendingAndHome(action)
        updateCurrentAction(action)
    }

    /**
     * Leaves current untouched, so a caller can report the target action at once and call
     * updateCurrentAction once its animation ends.
     */
    fun updatePendingAndHome(action: EditorAction) {
        pendingAction.postValue(action)
        homeAction.postValue(action)
    }

    fun getHomeAction(): LiveData<EditorAction> = homeAction

    fun getCurrentAction(): LiveData<EditorAction> = currentAction

    fun getPreviousAction(): LiveData<EditorAction> = previousAction

    fun getPendingAction(): LiveData<EditorAction?> = pendingAction
}
