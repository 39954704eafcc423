package com.zenmerex.moxie.fusion.view

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.clip2.ClipApi
import app.fusion.ui.LoadDressVideoActionCoroutine
import app.net.ApiClient
import com.zenmerex.moxie.fusion.bean.DressVideoAction
import kotlinx.coroutines.launch

class DressVideoActionDetailViewModel(private val savedState: SavedStateHandle): ViewModel() {

    /**
     * Backed by SavedStateHandle, so the last action survives process recreation under this key.
     */
    private val actionLiveData: MutableLiveData<DressVideoAction> = savedState.getLiveData(DRESS_VIDEO_ACTION_KEY)

    private val clipServiceLazy: Lazy<ClipApi> = lazy { ApiClient.create(ClipApi::class.java) }

    fun getClipService() = clipServiceLazy.value

    fun getActionLiveData() = actionLiveData

    /**
     * The result is assigned on the main dispatcher of viewModelScope. The launch is cancelled
     * when the ViewModel is cleared. A failed request goes to the shared handler.
     */
    fun runAction(actionId: String, clipId: String) {
        viewModelScope.launch {
            LoadDressVideoActionCoroutine(this@DressVideoActionDetailViewModel, actionId, clipId).invoke()
        }
    }

    companion object {
        const val DRESS_VIDEO_ACTION_KEY = "dress_action"
    }

}
