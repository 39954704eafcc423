/*
 * ViewModel state for the role fitting room, which passes its SavedStateHandle on to
 * FusionErrorViewModel. Active and committed task params are kept in saved state under the two
 * keys. The fitting state, result and command manager live only in memory, each created lazily on
 * first access.
 */
package com.zenmerex.moxie.fusion.presenter

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import app.core.base.editor.model.CommandManager
import app.core.base.editor.model.FittingState
import com.tellavo.framework.ext.postOrSet
import com.zenmerex.moxie.fusion.bean.RoleDressTaskParams
import com.zenmerex.moxie.fusion.view.FusionErrorViewModel

@Deprecated("")
class RoleFittingRoomViewModel(state: SavedStateHandle) : FusionErrorViewModel(state) {

    companion object {
        const val KEY_ACTIVE_TASK_PARAMS = "active_task_params"
        const val KEY_COMMIT_TASK_PARAMS = "commit_task_params"
    }

    val activeTaskParams by lazy { state.getLiveData<RoleDressTaskParams?>(KEY_ACTIVE_TASK_PARAMS) }
    private val commitTaskParams by lazy { state.getLiveData<RoleDressTaskParams?>(KEY_COMMIT_TASK_PARAMS) }
    /**
     * Starts at IDLE as soon as it is first read.
     */
    val state by lazy { MutableLiveData<FittingState>().apply { postOrSet(FittingState.IDLE) } }
    val result by lazy { MutableLiveData<RoleDressResult>() }

    val commandManager by lazy { CommandManager() }
}
