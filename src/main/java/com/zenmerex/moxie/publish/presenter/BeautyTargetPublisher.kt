/*
 * Publishes a locally stored beauty target. It looks up the target info and calls view.showError
 * when the info is absent or when its display or target image file is missing. Otherwise it
 * uploads both images, zips the two returned guids and sends them with clipInfo to the makeup
 * publish API. The result goes to a PublishSubscriber built with this presenter.
 */
package com.zenmerex.moxie.publish.presenter

import androidx.lifecycle.Lifecycle

import app.publish.presenter.PublishApiProvider
import app.publish.presenter.PublishSubscriber
import app.publish.view.MakeupView

import com.tellavo.framework.mvp.BasePresenter
import com.zenmerex.moxie.fusion.bean.ImagePickType
import com.zenmerex.moxie.fusion.manager.ImageUploadManager
import com.zenmerex.moxie.fusion.manager.LocalBeautyFaceManager
import com.zenmerex.moxie.publish.contract.BeautyTargetPublishContract

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

import java.io.File
import java.io.IOException

import kotlin.Pair

class BeautyTargetPublisher(
  val view: MakeupView,
  lifecycle: Lifecycle
): BasePresenter(lifecycle), BeautyTargetPublishContract.Presenter {

  private val publishService by PublishApiProvider

  @Throws(IOException::class)
  fun publish(localTargetId: String, clipInfo: String) {
    LocalBeautyFaceManager.getLocalTargetInfo(localTargetId)?.run {
      if (displayPath.isNullOrEmpty() || !File(displayPath).exists()
        || targetPath.isEmpty() || !File(targetPath).exists()) {
        view.showError()
        return
      }
      // zip waits for one guid from each upload, and if either upload fails, publishMakeup is
      // never called.
      subscribe(
        Flowable.zip(
          ImageUploadManager.getGuidOb(displayPath, ImagePickType.TYPE_GALLERY.code, "publish_makeup").toFlowable(BackpressureStrategy.BUFFER),
          ImageUploadManager.getGuidOb(targetPath, ImagePickType.TYPE_GALLERY.code, "publish_makeup").toFlowable(BackpressureStrategy.BUFFER)
        ) { displayItem: String, targetItem: String ->
          Pair(displayItem, targetItem)
        }.flatMap {
          // first is the display image guid and second is the target image guid.
          publishService.publishMakeup(it.first, it.second, clipInfo)
        },
        PublishSubscriber(this@BeautyTargetPublisher)
      )
    } ?: view.showError()
  }
}
