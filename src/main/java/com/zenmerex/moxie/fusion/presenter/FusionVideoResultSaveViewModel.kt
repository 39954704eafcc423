/*
 * Keeps video processing results in memory for the ViewModel's lifetime: pendingResults holds
 * in-progress results as Deferred values by key, and resultCache holds finished ones. Both are
 * synchronized maps, so single reads and writes from different threads are serialized. Clearing
 * the ViewModel empties both maps and deletes a video_result_cache entry in the app cache
 * directory.
 */
package com.zenmerex.moxie.fusion.presenter

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.google.gson.Gson
import com.zenmerex.moxie.fusion.bean.VideoHandleResult

import app.common.base.storage.AppIoConfigs
import app.common.base.fusion.support.ScopedTaskRunner

import java.io.File
import java.util.Collections

import kotlinx.coroutines.Deferred

/**
 * 在内存中保存视频处理结果
 */
class FusionVideoResultSaveViewModel(state: SavedStateHandle) : ViewModel() {
    private val gson by lazy {
        Gson()
    }
    val pendingResults: MutableMap<String, Deferred<VideoHandleResult?>> = Collections.synchronizedMap(HashMap())
    val resultCache: MutableMap<String, VideoHandleResult> = Collections.synchronizedMap(HashMap())
    /**
     * Created on first use and bound to viewModelScope, which is cancelled when the ViewModel is
     * cleared.
     */
    private val fusionTaskRunner by lazy {
        ScopedTaskRunner(viewModelScope)
    }

    override fun onCleared() {
        super.onCleared()
        resultCache.clear()
        val file = File(AppIoConfigs.getCacheDir(), "video_result_cache")
        file.mkdirs()
        file.delete()
        pendingResults.clear()
    }

}
