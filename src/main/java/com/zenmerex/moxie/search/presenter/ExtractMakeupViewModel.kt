/*
 * A ViewModel that runs makeup-extraction steps as suspend calls. The five IO methods wrap a
 * helper (file copy, image download, NetSearchFaceAdder, FaceDetectCheck, addMakeup) in
 * CoroutineHelper.withDispatcher on Dispatchers.IO, and the caller's coroutine receives the
 * result. Most helpers get this ViewModel as an argument. extract builds a file Uri from a path
 * and delegates to detectTarget, reporting any Exception and returning null instead.
 */
package com.zenmerex.moxie.search.presenter

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.fusion.clip.Statistics
import app.comment.detail.action.FusionServiceFactory
import app.common.core.search.net.CopyFileTask
import app.search.net.FaceDetectCheck
import app.search.net.NetSearchFaceAdder
import app.search.net.addMakeup
import app.search.net.downloadMakeupImage
import coroutine.CoroutineHelper
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.fusion.manager.LocalBeautyFaceManager
import com.zenmerex.moxie.search.bean.ImageSearchResult
import java.io.File
import kotlinx.coroutines.Dispatchers

/**
 * 提取素材工具的 ViewModel
 */
class ExtractMakeupViewModel : ViewModel() {

    /**
     * lazy takes FusionServiceFactory as its initializer, so the extractor is created on the first
     * read of extractor.value, not when the ViewModel is constructed.
     */
    val extractor = lazy(FusionServiceFactory)

    /**
     * 单独设置的 TargetInfo, 给 UI 层用
     */
    internal val targetInfo: LiveData<LocalBeautyFaceManager.LocalTargetInfo> = MutableLiveData()

    fun getTargetInfo(): LiveData<LocalBeautyFaceManager.LocalTargetInfo> = targetInfo

    suspend fun copyFile(from: File?, to: File?): Boolean {
        return CoroutineHelper.withDispatcher(Dispatchers.IO, CopyFileTask(from, to))
    }


    /**
     * 根据 path 返回文件
     */
    suspend fun getFile(path: String?): File? {
        // path!! throws NullPointerException when path is null, and the exception propagates out
        // of this suspend call to the caller.
        return CoroutineHelper.withDispatcher(Dispatchers.IO) { downloadMakeupImage(path!!, this@ExtractMakeupViewModel) }
    }

    /**
     * 根据 path 和素材信息获取 LocalTargetInfo
     */
    @Throws(Exception::class)
    suspend fun downloadTarget(
        path: String?,
        itemInfo: ImageSearchResult.ItemInfo?
    ): LocalBeautyFaceManager.LocalTargetInfo? {
        // path and itemInfo are both force-unwrapped, so null input throws. NetSearchFaceAdder is
        // constructed and then invoked as a function, and its result is returned.
        return CoroutineHelper.withDispatcher(Dispatchers.IO) { NetSearchFaceAdder(this@ExtractMakeupViewModel, path!!, itemInfo!!)() }
    }


    @Throws(Exception::class)
    suspend fun saveMakeup(
            uri: Uri?,
            materialId: Int?,
            cachePath: String?
    ): Boolean {
        // materialId may be null, but a null uri or cachePath throws. The Boolean comes from
        // invoking the FaceDetectCheck instance.
        return CoroutineHelper.withDispatcher(Dispatchers.IO) { FaceDetectCheck(uri!!, cachePath!!, materialId, this@ExtractMakeupViewModel)() }
    }

    /**
     * 使用 Uri 获取 LocalTargetInfo
     */
    @Throws(Exception::class)
    suspend fun detectTarget(uri: Uri?, materialSource: Statistics.MakeupMaterialSource?): LocalBeautyFaceManager.LocalTargetInfo {
        // The trailing !! turns a null result from addMakeup into a NullPointerException, which
        // keeps the return type non-null.
        return CoroutineHelper.withDispatcher(Dispatchers.IO) { addMakeup(this@ExtractMakeupViewModel, uri!!, materialSource)!! }
    }

    /**
     * 提取本地图片的妆容: detectTarget on the file; a failure is reported and gives null.
     */
    suspend fun extract(path: String, materialSource: Statistics.MakeupMaterialSource?): LocalBeautyFaceManager.LocalTargetInfo? {
        // Catching Exception also covers the NullPointerException that detectTarget raises on a
        // null addMakeup result, so extract returns null in that case too.
        return try {
            detectTarget(Uri.fromFile(File(path)), materialSource)
        } catch (e: Exception) {
            BaseSubscriber.SimpleResultHandler.handleException(e)
            null
        }
    }

}
