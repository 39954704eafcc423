/*
 * Sends collect and uncollect requests for a clip. Each reply goes to a show or hide subscriber
 * through the presenter base, which is built with the given lifecycle.
 */
package com.zenmerex.moxie.fusion.presenter

import androidx.lifecycle.Lifecycle
import app.clip2.ClipApi
import app.fusion.callback.FusionViewCallback
import app.fusion.task.ClipCollectHideSubscriber
import app.fusion.task.ClipCollectShowSubscriber
import app.fusion.task.CosmosServiceSupplier
import com.tellavo.framework.mvp.BasePresenter
import com.zenmerex.moxie.fusion.contract.ClipCollectContract
import kotlin.Lazy

class ClipCollectPresenter(
    val view: FusionViewCallback,
    lifecycle: Lifecycle
) : BasePresenter(lifecycle), ClipCollectContract.Presenter {
    /**
     * The clip service is built only on the first collect or cancel call.
     */
    private val clipServiceLazy: Lazy<ClipApi> = lazy(CosmosServiceSupplier)


    override fun collectClip(clipId: String, position: Int) {
        subscribe(
            clipServiceLazy.value.collectClip(clipId, position),
            ClipCollectShowSubscriber(this, clipId)
        )
    }

    /**
     * Mirrors collectClip, using the uncollect request and the hide subscriber.
     */
    override fun cancelCollect(clipId: String, position: Int) {
        subscribe(
            clipServiceLazy.value.uncollectClip(clipId, position),
            ClipCollectHideSubscriber(this, clipId)
        )
    }

}
