/*
 * Stores a video path, highlight moment, role flag and description as a PublishData under
 * "publish_data" in saved state. Publishing then runs in two steps: it uploads the file through
 * VideoUploader on the IO dispatcher, and it sends the returned URI with the description to
 * HomeApi.publishDressShow. Errors from that second call go to the shared exception handler and
 * yield null.
 */
package com.zenmerex.moxie.fusion.presenter

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.fusion.task.ApiProvider
import app.home.api.HomeApi
import app.upload.VideoHighlightMoment
import app.upload.VideoUploader
import com.tellavo.framework.ext.isValidFile
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.home.bean.Comment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType

/**
 * des:上传video ViewModel
 */
class DressShowPublishViewModel(val state: SavedStateHandle) : ViewModel() {

    private val homeService: HomeApi by lazy {
        ApiProvider.homeService
    }

    private val uploader by lazy {
        VideoUploader(viewModelScope)
    }

    companion object {

    }

    /**
     * 获取上传数据
     */
    fun getPublishData(): PublishData = state.get<PublishData>("publish_data")
            ?: PublishData()


    /**
     * 设置文件路径
     */
    fun setLocalPath(localPath: String, videoHighlightMoment: VideoHighlightMoment?, publishFromRole: Boolean) {
        val data = getPublishData().copy(path = localPath, highlightMoment = videoHighlightMoment, publishFromRole = publishFromRole)
        state["publish_data"] =
                data
    }


    /**
     * 上传视频并发布
     */
    suspend fun publish(): Comment? {
        val path = getPublishData().path
        // A missing or invalid path throws IllegalStateException to the caller.
        if (path == null || !path.isValidFile()) {
            throw IllegalStateException()
        }
        val mediaType = MediaType.parse("video/mp4")!!

        val uploadPath = getPublishData().path
        if (uploadPath == null || !uploadPath.isValidFile()) {
            throw IllegalStateException()
        }
        // A null URI from the uploader ends publishing with null before the server is called;
        // exceptions thrown by the uploader are not caught here and reach the caller.
        val videoUri = withContext(Dispatchers.IO) {
            uploader.upload(uploadPath, mediaType)
        } ?: return null

        return uploadVideo(videoUri)
    }

    /**
     * 设置描述
     */
    fun setDesc(desc: String) {
        val data = getPublishData().copy(desc = desc)
        state["publish_data"] =
                data
    }

    /**
     * 将上传后的视频发布至服务器
     */
    private suspend fun uploadVideo(videoUri: String): Comment? =
            withContext(Dispatchers.IO) {
                try {
                    homeService.publishDressShow(videoUri, getPublishData().desc)
                } catch (e: Throwable) {
                    handleError(e)
                    null
                }
            }

    private fun handleError(e: Throwable?) {
        // A RuntimeException that wraps another exception is unwrapped one level, so the handler
        // sees the inner cause; any other throwable is passed on as is.
        val realCause = if (e is RuntimeException && e.cause != null) e.cause else e
        realCause?.let {
            BaseSubscriber.SimpleResultHandler.handleException(it)
        }
    }

}
