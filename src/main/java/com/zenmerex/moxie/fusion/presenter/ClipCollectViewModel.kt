/*
 * Changes a clip's favourite state by launching ClipFavoriteCoroutine on the IO dispatcher in the
 * ViewModel's scope, with isCollect passed through.
 */
package com.zenmerex.moxie.fusion.presenter

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.clip2.ClipApi
import app.fusion.task.CheckServiceFactory
import app.fusion.task.ClipFavoriteCoroutine
import coroutine.launchCoroutine
import kotlinx.coroutines.Dispatchers

class ClipCollectViewModel : ViewModel() {
    /**
     * Built lazily, on first use of clipService.
     */
    private val clipServiceLazy = lazy(CheckServiceFactory)
    val clipService: ClipApi
        get() = clipServiceLazy.value


    fun collectClip(clipId: String, type: Int, isCollect: Boolean) {
        launchCoroutine(
            viewModelScope, Dispatchers.IO,
            block = { ClipFavoriteCoroutine(isCollect, this@ClipCollectViewModel, clipId, type) }
        )
    }


}
