/*
 * Loads publish labels and publishes a local beauty target with a title, description, labels and
 * description images. fetchLabels runs loadLabels through CoroutineHelper in the lifecycle's
 * coroutine scope and falls back to an empty list on failure. publish checks that the target's two
 * image files exist and uploads them along with the description images. It then serialises the
 * text, labels and description guids to JSON and sends that with the two image guids to the makeup
 * publish API. Loading is shown at the start of each call and hidden on rejected input, success or
 * failure.
 */
package com.zenmerex.moxie.publish.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope

import app.publish.presenter.PublishApiLazy
import app.publish.presenter.PublishGsonProvider
import app.publish.presenter.loadLabels
import app.publish.view.MakeupView

import com.tellavo.framework.mvp.BasePresenter
import com.tellavo.framework.mvp.BaseSubscriber
import app.api.ApiResult
import com.zenmerex.moxie.fusion.bean.ImagePickType
import com.zenmerex.moxie.fusion.manager.ImageUploadManager
import com.zenmerex.moxie.fusion.manager.LocalBeautyFaceManager
import com.zenmerex.moxie.home.bean.Card
import com.zenmerex.moxie.publish.bean.ClipPublishExtraData
import com.zenmerex.moxie.publish.bean.Label
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import java.io.File
import com.zenmerex.moxie.publish.contract.BeautyTargetPublishContract

import coroutine.CoroutineHelper

import kotlin.Pair

class BeautyTargetPublisherV2(
  val view: MakeupView,
  val lifecycle: Lifecycle
) : BasePresenter(lifecycle), BeautyTargetPublishContract.PresenterV2 {

  internal val publishService by PublishApiLazy

  private val gsonV2 by PublishGsonProvider

  /**
   * 获取标签
   */
  suspend fun fetchLabels(): List<Label> {
    // This stays empty if loading throws, so callers receive an empty list rather than the
    // exception.
    var labelsResult: List<Label> = emptyList()
    view.showLoading(true)
    val coroutine = CoroutineHelper.async(lifecycle.coroutineScope,  block = { loadLabels() })
    try {
      labelsResult = coroutine.await()
    } catch (exception: Exception) {
      // The exception goes to the shared result handler and is not rethrown.
      BaseSubscriber.SimpleResultHandler.handleException(exception)
    } finally {
      view.showLoading(false)
    }
    return labelsResult
  }

  fun publish(
    localTargetId: String,
    title: String,
    desc: String,
    labelList: List<String>,
    descImages: List<Pair<String, String?>>
  ) {
    view.showLoading(true)
    val targetInfo = LocalBeautyFaceManager.getLocalTargetInfo(localTargetId)
    // Held in a local val so that the null-or-empty check below lets the compiler treat it as
    // non-null.
    val displayPath = targetInfo?.displayPath
    // As in BeautyTargetPublisher: the display and the target image must both still be on disk.
    if (targetInfo == null || displayPath.isNullOrEmpty() || !File(displayPath).exists()
      || targetInfo.targetPath.isEmpty() || !File(targetInfo.targetPath).exists()) {
      view.showLoading(false)
      view.showError()
      return
    }
    // Each description image is uploaded cropped when it has a crop; the guids keep the list order.
    val descGuids = Observable.fromIterable(descImages)
      .concatMap { ImageUploadManager.getGuidOb(it.second ?: it.first, ImagePickType.TYPE_GALLERY.code, "publish_makeup") }
      .toList().toFlowable()
    // zip emits once all three sources have emitted. With no description images, descGuids still
    // emits an empty list. A failed upload skips the publish call and reaches onError.
    subscribe(
      Flowable.zip(
        ImageUploadManager.getGuidOb(displayPath, ImagePickType.TYPE_GALLERY.code, "publish_makeup").toFlowable(BackpressureStrategy.BUFFER),
        ImageUploadManager.getGuidOb(targetInfo.targetPath, ImagePickType.TYPE_GALLERY.code, "publish_makeup").toFlowable(BackpressureStrategy.BUFFER),
        descGuids
      ) { displayGuid: String, targetGuid: String, descImgGuids: List<String> ->
        Triple(displayGuid, targetGuid, descImgGuids)
      }.flatMap {
        // This JSON goes where BeautyTargetPublisher sends clipInfo. For example, two description
        // images give a two-guid list in their original order.
        val data = gsonV2.toJson(ClipPublishExtraData(title, desc, labelList, it.third))
        publishService.publishMakeup(it.first, it.second, data)
      },
      object : BaseSubscriber<ApiResult<Card>>() {
        override fun onSuccess(result: ApiResult<Card>?) {
          view.showLoading(false)
          // A success that carries no card data is reported as an error.
          val card = result?.data
          if (card != null) view.showCard(card) else view.showError()
        }

        override fun onError(e: Throwable) {
          super.onError(e)
          view.showLoading(false)
          view.showError()
        }
      }
    )
  }

}
