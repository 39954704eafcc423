/*
 * Runs one dressing job while holding the view model's mutex, so only one job runs at a time. It
 * publishes the new params, then picks a path by role type: 3D goes through the edit helper.
 * Otherwise the action helper's output is returned as is, or passed to the anim helper or the
 * material helper, depending on the 2D effect's action type. On success it publishes the result
 * and sets the status to FINISHED then IDLE. On error it records FAILED or CANCELLED, restores the
 * previous params and publishes a (current, previous) pair.
 */
package app.fusion.task

import com.galravan.mdlog.MDLog
import com.tellavo.framework.ext.postOrSet
import com.zenmerex.moxie.fusion.bean.ClothDisplayResult
import com.zenmerex.moxie.fusion.bean.ClothTaskParams
import com.zenmerex.moxie.fusion.bean.DressActionType
import com.zenmerex.moxie.fusion.bean.PageType
import com.zenmerex.moxie.fusion.bean.RoleType
import com.zenmerex.moxie.fusion.bean.TaskStatus
import com.zenmerex.moxie.fusion.presenter.FittingRoomViewModel
import com.zenmerex.moxie.fusion.view.MakeFailedMsg
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class FittingTaskCoroutine(
    private val model: FittingRoomViewModel,
    private val params: ClothTaskParams,
    private val pageType: PageType,
    private val options: ProcessOptions?,
) {
    suspend fun run() = model.mutex.withLock {
        // Captured before the new params are posted so the catch block can restore them.
        val previous: ClothTaskParams? = model.activeParams.value
        try {
            model.activeParams.postOrSet(params)
            val listener = ProcessListener(model.secondaryResult, model.status, model.progress)
            // 3D results go in the second slot of ClothDisplayResult with the first left null,
            // while 2D results use the single-argument form.
            val display = if (params.roleInfo.roleType == RoleType.RT3D.code) {
                model.editHelper
                    .commitProcess(null, params, pageType, listener, options).let {
                        ClothDisplayResult(null, it)
                    }
            } else {
                val base = model.actionHelper
                    .commitProcess(null, params, pageType, listener, options)
                val action = params.effect2D?.action
                when {
                    action == null -> ClothDisplayResult(base)
                    action.actionType == DressActionType.ANIM_ACTION.code -> {
                        ClothDisplayResult(
                            model.animHelper.execute(
                                base, params, pageType, model.status, model.progress
                            )
                        )
                    }
                    else -> {
                        val material = model.materialHelper
                            .commitProcess(base, params, pageType, listener, options)
                        ClothDisplayResult(material)
                    }
                }
            }
            model.result.postOrSet(display)
            // The success path ends with FINISHED then IDLE, the same pair the catch block emits
            // after FAILED or CANCELLED.
            setStatusOnMain(TaskStatus.FINISHED, TaskStatus.IDLE)
            if (params.commitWhenSuccess) {
                model.canApply(params)
            }
        } catch (error: Exception) {
            MDLog.printErrStackTrace(TAG, error)
            // Coroutine cancellation throws this same JVM exception type, so a cancelled job
            // reports CANCELLED rather than posting a failure message.
            if (error !is CancellationException) {
                setStatusOnMain(TaskStatus.FAILED)
                model.postFailedMsg(MakeFailedMsg.fromThrowable(error))
            } else {
                setStatusOnMain(TaskStatus.CANCELLED)
            }
            setStatusOnMain(TaskStatus.FINISHED, TaskStatus.IDLE)
            // Roll back to the previous params and publish (current, previous)
            val pair = Pair(model.activeParams.value, previous)
            model.activeParams.postOrSet(previous)
            model.paramsPair.postOrSet(pair as Pair<ClothTaskParams, ClothTaskParams>)
        }
    }

    /**
     * NonCancellable lets the status writes run even inside a cancelled coroutine, and Main keeps
     * every write on the main thread.
     */
    private suspend fun setStatusOnMain(vararg states: TaskStatus) =
        withContext(NonCancellable + Dispatchers.Main) {
            states.forEach { model.status.value = it }
        }

    companion object {
        private const val TAG = "FittingRoomVM"
    }
}
