package com.zenmerex.moxie.publish.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope

import app.publish.view.MakeupView

import com.tellavo.framework.mvp.BasePresenter
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.publish.bean.Label
import com.zenmerex.moxie.publish.contract.BeautyTargetPublishContract

import coroutine.CoroutineHelper

import kotlin.Pair

class BeautyTargetPublisherV2(
  val view: MakeupView,
  val lifecycle: Lifecycle
) : BasePresenter(lifecycle), BeautyTargetPublishContract.PresenterV2 {

  internal val publishService by lazy(PublishApiLazy)

  private val gsonV2 by lazy(PublishGsonProvider)

  /**
   * 获取标签
   */
  suspend fun fetchLabels(): List<Label> {
    // Stays empty if the request throws, so callers get an empty list instead of an exception.
    var labelsResult: List<Label> = emptyList()
    view.showLoading(true)
    val coroutine = CoroutineHelper.async(lifecycle.coroutineScope,  block = LoadLabelsCoroutine(this, null))
    try {
      labelsResult = coroutine.await()
    } catch (exception: Exception) {
      BaseSubscriber.SimpleResultHandler.handleException(exception)
    } finally {
      // Runs on success and on failure, so the loading state is always cleared.
      view.showLoading(false)
    }
    return labelsResult
  }

  fun publish(
    localTargetId: String,
    title: String,
    desc: String,
    labelList: List<String>,
    descImages: List<Pair<String, String>>
  ) {
    view.showLoading(true)

  }

}
