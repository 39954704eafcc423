/*
 * Loads the share options for one channel. setShareConfigSource stores the source and calls the
 * inherited launchLoad. fetchItems asks the lazily obtained ShareApi for that channel's share
 * ways. A saved flag, false by default, is kept in the SavedStateHandle.
 */
package com.zenmerex.moxie.fusion.presenter

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import app.fusion.task.ExtraServiceProvider
import app.share.ShareApi
import com.tellavo.framework.ext.postOrSet
import com.zenmerex.moxie.fusion.bean.ShareConfigApiSource
import com.zenmerex.moxie.share.bean.ShareWayInfo

/**
 * 一键分享功能viewModel
 */
class EditorShareViewModel(state: SavedStateHandle) : EditorMenuViewModel<ShareWayInfo>(state) {
    private val apiLazy = lazy(ExtraServiceProvider.INSTANCE)

    private val savedStatusLive: MutableLiveData<Boolean> =
        state.getLiveData(KEY_SAVED_STATUS, false)

    private var shareConfigSource: ShareConfigApiSource? = null

    companion object {
        private const val KEY_SAVED_STATUS = "state_saved_status"
    }

    val api: ShareApi by apiLazy

    fun setSaved(saved: Boolean) {
        savedStatusLive.postOrSet(saved)
    }

    //获取保存状态
    fun getSavedStatusLive(): MutableLiveData<Boolean> {
        return savedStatusLive
    }

    /**
     * The source is assigned before launchLoad, so anything that reads shareConfigSource during
     * the load sees the new channel.
     */
    fun setShareConfigSource(source: ShareConfigApiSource) {
        shareConfigSource = source
        launchLoad()
    }

    /**
     * Returns null only when no source has been set. Otherwise it returns a list, which is empty
     * when the request throws or shareWay is null.
     */
    override suspend fun fetchItems(): ArrayList<ShareWayInfo>? {
        val source = shareConfigSource ?: return null

        val shareWayInfoList = arrayListOf<ShareWayInfo>()
        try {
            val wayList =
                api.fetchShareAlert(source.channel).data.shareWay
            shareWayInfoList.run {
                wayList?.let { addAll(it) }
            }
        } catch (e: Throwable) {

        }
        return shareWayInfoList


    }
}
