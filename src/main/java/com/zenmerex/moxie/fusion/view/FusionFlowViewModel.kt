/*
 * Holds the progress state of a fusion flow as LiveData for the UI, plus a separate visibility
 * flag. updateFlow is the entry point. It sends statuses 1, 10, 11 and 12 to dedicated handlers,
 * and for any other status it picks a progress text and posts a new FusionFlowState. The start,
 * cancel and fail handlers act only when the incoming flowId equals that of the current state.
 * Cancel and fail end with reset, which posts a blank state with status 12.
 */
package com.zenmerex.moxie.fusion.view

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.tellavo.zao.recorder.RecorderUtil
import com.zenmerex.moxie.fusion.manager.FusionTaskManager
import com.zenmerex.pep.R

import feature.fusion.editor.panel.view.FusionFlowState

class FusionFlowViewModel : ViewModel() {

    /**
     * Each update posts a newly built FusionFlowState rather than changing the current one.
     */
    private val flowState = MutableLiveData<FusionFlowState>()

    private val mainHandler = Handler(Looper.getMainLooper())

    private val visibleLiveData = MutableLiveData<Boolean>()

    fun getVisibleLiveData(): LiveData<Boolean> {
        return visibleLiveData
    }

    fun getFlowState(): LiveData<FusionFlowState> {
        return flowState
    }

    fun reset() {
        // Blank state with a null flowId, status 12 and not running. Because its flowId is null,
        // later start, cancel or fail events with a non-null id are ignored until updateFlow posts
        // a state carrying that id.
        flowState.postValue(FusionFlowState(null, 12, null, null, null, false, null))
    }

    fun updateFlow(flow: FusionTaskManager.FusionFlow) {
        val flowId = flow.flowId
        when (flow.status) {
            10 -> {
                onFlowCancelled(flowId)
                return
            }

            11 -> {
                onFlowFailed(flowId)
                return
            }

            1 -> {
                onFlowStarted(flowId)
                return
            }

            12 -> {
                reset()
                return
            }
        }

        // Keeps the running flag of the current state, so a flow that was started stays running
        // while it moves through statuses 2 to 9.
        val isRunning = flow.status == 1 || flowState.value?.isRunning == true
        // Statuses 2 to 9 map to three progress texts, and any other status gets null text.
        val text = when (flow.status) {
            2, 3, 4, 7 -> {
                RecorderUtil.getString(R.string.editor_task_creating)
            }

            5, 8 -> {
                RecorderUtil.getString(R.string.editor_task_checking)
            }

            6, 9 -> {
                RecorderUtil.getString(R.string.editor_image_creating)
            }

            else -> null
        }
        val isVip = flow.taskResult?.isVip
        val taskId = flow.taskResult?.taskId
        val queueInfo = flow.taskResult?.queueInfo
        flowState.postValue(FusionFlowState(flowId, flow.status, text, isVip, taskId, isRunning, queueInfo))
    }

    fun onFlowStarted(flowId: String?) {
        val value = flowState.value
        // Events for a different flow are dropped. When there is no state yet, only a null flowId
        // gets past this check.
        if (flowId != value?.flowId) {
            return
        }

        val state = FusionFlowState(
                flowId,
                1,
                null,
                value?.isVip,
                value?.taskId,
                true,
                value?.queueInfo
        )
        flowState.postValue(state)
    }

    fun onFlowCancelled(flowId: String?) {
        val value = flowState.value
        if (flowId != value?.flowId) {
            return
        }

        // Only the status and text change here; the vip flag, task id, queue info and running flag
        // come from the current state.
        val state = FusionFlowState(
                flowId,
                10,
                null,
                value?.isVip,
                value?.taskId,
                value?.isRunning ?: false,
                value?.queueInfo
        )
        // The state is set on the main thread so observers receive status 10 before the reset
        // that follows is posted.
        mainHandler.post {
            flowState.value = state
            reset()
        }
    }

    fun onFlowFailed(flowId: String?) {
        val value = flowState.value
        if (flowId != value?.flowId) {
            return
        }

        val state = FusionFlowState(
                flowId,
                11,
                null,
                value?.isVip,
                value?.taskId,
                value?.isRunning ?: false,
                value?.queueInfo
        )
        // As with cancel, the status 11 state is set on the main thread so observers receive it
        // before the following reset.
        mainHandler.post {
            flowState.value = state
            reset()
        }
    }

    fun setVisible(visible: Boolean) {
        visibleLiveData.postValue(visible)
    }
}
