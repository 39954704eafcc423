package com.zenmerex.moxie.fusion.presenter

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import app.core.module.fusion.task.GsonProvider
import app.fusion.task.RadarServiceProvider
import com.zenmerex.moxie.fusion.view.FusionErrorViewModel

class FusionFlowViewModel(state: SavedStateHandle) : FusionErrorViewModel(state) {

    /**
     * Backed by SavedStateHandle, so the value survives process recreation. Renaming the key loses
     * saved state.
     */
    val innerStatus: LiveData<FusionStatus>
        get() = state.getLiveData(STATE_INNER_STATUS)

    companion object {
        private const val STATE_INNER_STATUS = "state_inner_status"
    }

    private val radarService by lazy(RadarServiceProvider)

    private val gson by lazy(GsonProvider)

    /**
     * This is plain memory and is not saved in state, so it is empty again after process
     * recreation.
     */
    private val pendingFlowIds = HashSet<String>()

}
