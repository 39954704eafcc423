/*
 * Runs clothing try-on tasks for the fitting room editor. make either settles invalid params at
 * once by posting them with an empty result and a FINISHED then IDLE status, or launches a
 * FittingTaskCoroutine in viewModelScope and hands the job to setJob. canApply checks whether
 * results for the params are already cached: 3D roles ask the edit helper, and other roles ask the
 * action helper and then the anim or material helper. The helpers are built lazily from providers
 * given this view model, and loadTarget fetches one clip from the server as an editor target.
 */
package com.zenmerex.moxie.fusion.presenter

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.clip2.ClipApi
import app.fusion.clip.Statistics
import app.fusion.task.ApiServiceProvider2
import app.fusion.task.ClothDisplayManager
import app.fusion.task.ClothResultTask
import app.fusion.task.ClothStatic2DTask
import app.fusion.task.FittingRoomEditProvider
import app.fusion.task.FittingRoomScopeProviderB
import app.fusion.task.FittingRoomScopeProvider
import app.fusion.task.FittingTaskCoroutine
import app.fusion.task.ProcessOptions
import app.fusion.task.DressActionTask
import app.fusion.task.ViewModelScopeFactory
import com.tellavo.framework.ext.postOrSet
import com.zenmerex.moxie.fusion.bean.ClipTarget
import com.zenmerex.moxie.fusion.bean.ClothDisplayResult
import com.zenmerex.moxie.fusion.bean.ClothTaskParams
import com.zenmerex.moxie.fusion.bean.DressActionType
import com.zenmerex.moxie.fusion.bean.DressVideoActionBriefInfo
import com.zenmerex.moxie.fusion.bean.PageType
import com.zenmerex.moxie.fusion.bean.RoleType
import com.zenmerex.moxie.fusion.bean.TaskStatus
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

class FittingRoomViewModel(state: SavedStateHandle) :
    EditorRoomViewModel<ClothTaskParams, ClothDisplayResult>(state) {

    val editHelper: ClothResultTask by lazy(FittingRoomEditProvider(this))

    val actionHelper: ClothStatic2DTask by lazy(FittingRoomScopeProviderB(this))

    val materialHelper: DressActionTask by lazy(ViewModelScopeFactory(this))

    val animHelper: ClothDisplayManager by lazy(FittingRoomScopeProvider(this))

    val mutex: Mutex = Mutex()

    override fun onCleared() {
        // Touching these lazy helpers here builds any that were never used, only for them to be
        // released at once.
        status.removeObserver(statusObserver)
        actionHelper.release()
        materialHelper.release()
        editHelper.release()
    }

    // Non-3D roles go through the action helper first, then the anim or material helper by action type
    fun canApply(params: ClothTaskParams): Boolean {
        // Example: for a 2D role whose action cache hits and whose action is ANIM_ACTION, the
        // answer is animHelper.hasValidCache; with no effect2D or no action, the elvis yields
        // true; an action cache miss gives false without asking the other helpers.
        return when {
            params.roleInfo.roleType != RoleType.RT3D.code -> {
                val actionInfo: DressVideoActionBriefInfo? = params.effect2D?.action
                if (actionHelper.hasCache(params)) {
                    actionInfo?.let {
                        when (it.actionType) {
                            DressActionType.ANIM_ACTION.code -> animHelper.hasValidCache(params)
                            else -> materialHelper.hasCache(params)
                        }
                    } ?: true
                } else false
            }
            else -> editHelper.hasCache(params)
        }
    }

    override fun make(params: ClothTaskParams, pageType: PageType, ec: ProcessOptions?) {
        // Invalid params never launch a task: observers still get the params, an empty result, and
        // FINISHED followed by IDLE, so the status passes through finished back to idle.
        if (!params.isValid()) {
            activeParams.postOrSet(params)
            result.postOrSet(ClothDisplayResult(null, null))
            status.postOrSet(TaskStatus.FINISHED)
            status.postOrSet(TaskStatus.IDLE)
            if (params.commitWhenSuccess) {
                canApply(params)
            }
            return
        }
        // The coroutine runs in viewModelScope, so it is cancelled when the view model is cleared.
        setJob(viewModelScope.launch { FittingTaskCoroutine(this@FittingRoomViewModel, params, pageType, ec).run() })
    }

    /**
     * Created on the first loadTarget call from ApiServiceProvider2.
     */
    private val clipService: ClipApi by lazy(ApiServiceProvider2())

    /**
     * The clip's current card from the server, as an editor target; null when the request fails or
     * the clip is gone.
     */
    suspend fun loadTarget(clipId: String): ClipTarget? = runCatching {
        clipService.queryClip(clipId).data?.convertToTarget(Statistics.PageSource.EDITOR)
    }.getOrNull()

    companion object
}
