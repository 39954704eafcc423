/*
 * Fetches guessed clips for a clip and an optional show, and logs a look at that clip. refresh and
 * loadMore send the same guessClips request and differ only in whether page is zeroed and in which
 * subscriber they use. load sends logLook through ApiRequests.send.
 */
package com.zenmerex.moxie.home.cardpreview.presenter

import androidx.lifecycle.Lifecycle
import app.comment.contract.CommentListView
import app.card.preview.subscriber.CardServiceProvider
import app.card.preview.subscriber.ClipServiceProvider
import app.card.preview.subscriber.MakeupLoadMoreSubscriber
import app.card.preview.subscriber.MakeupRefreshSubscriber
import app.card.preview.subscriber.MakeupServiceProvider
import app.card.preview.subscriber.NoOpSubscriber
import com.galravan.radar.core.api.ApiRequests
import com.tellavo.framework.mvp.BasePresenter
import com.google.gson.Gson
import com.zenmerex.moxie.home.cardpreview.MakeupPreviewContract

class MakeupPreviewPresenter(
    private val clipId: String,
    private val showId: String?,
    lifecycle: Lifecycle,
    val view: CommentListView
) : BasePresenter(lifecycle),
    MakeupPreviewContract.Presenter {

    val gson = Gson()
    /**
     * Read by guessClips; only refresh changes it here.
     */
    var page = 0
    private val homeService by lazy(MakeupServiceProvider)
    private val clipService by lazy(ClipServiceProvider)
    private val cardService by lazy(CardServiceProvider)

    /**
     * A null showId is sent as an empty string here, in refresh and in load.
     */
    override fun loadMore() {
        subscribe(
            homeService
                .guessClips(page, clipId, showId ?: ""),
            MakeupLoadMoreSubscriber(this, view)
        )
    }

    override fun refresh() {
        page = 0
        subscribe(homeService.guessClips(
            page, clipId, showId ?: ""
        ), MakeupRefreshSubscriber(this, view))
    }

    /**
     * NoOpSubscriber gets neither this presenter nor the view, so nothing here passes the logLook
     * result to the screen.
     */
    override fun load() {
        ApiRequests.send(
            homeService.logLook(clipId, showId ?: ""),
            NoOpSubscriber()
        )
    }
}
