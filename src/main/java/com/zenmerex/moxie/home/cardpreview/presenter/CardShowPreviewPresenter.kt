/*
 * Loads and posts second-level comments under one show of a clip. Each call builds a fresh HomeApi
 * or CommentApi client through ApiClient.create rather than keeping one. Paging and replies run
 * through subscribe, with subscribers given this presenter and the view, while deletion goes
 * through ApiRequests.send.
 */
package com.zenmerex.moxie.home.cardpreview.presenter

import androidx.lifecycle.Lifecycle
import app.comment.detail.api.CommentApi
import app.home.api.HomeApi
import app.comment.contract.CommentInputView
import app.comment.contract.CommentMarker
import app.card.preview.subscriber.CardShowLikeSubscriber
import app.card.preview.subscriber.CardShowPageSubscriber
import app.card.preview.subscriber.CardShowPreviewSubscriber
import app.card.preview.subscriber.CardShowRefreshSubscriber
import com.galravan.radar.core.api.ApiRequests
import app.net.ApiClient
import com.tellavo.framework.base.BaseListContract
import com.tellavo.framework.mvp.BasePresenter
import com.zenmerex.moxie.comment.adapter.CommentItemModel

class CardShowPreviewPresenter(
    val clipId: String,
    private val showId: String,
    lifecycle: Lifecycle,
    val view: CommentInputView
) : BasePresenter(lifecycle),
    BaseListContract.Presenter,
    CommentMarker {

    /**
     * Sent with every getSecondComments request; refresh sets it to 0 first.
     */
    var page = 0

    override fun loadMore() {

        subscribe(
            ApiClient.create(HomeApi::class.java)
                .getSecondComments(page, clipId, showId)
            , CardShowPageSubscriber(this, view)
        )
    }

    /**
     * Same request as loadMore, except page is zeroed before it is read.
     */
    override fun refresh() {
        page = 0
        subscribe(ApiClient.create(HomeApi::class.java)
            .getSecondComments(page, clipId, showId)
            , CardShowRefreshSubscriber(this, view))

    }

    /**
     * Required by CommentMarker; it does nothing here.
     */
    override fun noop() {

    }

    /**
     * createComment takes reCommentId before content, the reverse of this method's parameter
     * order, and showId is not sent.
     */
    override fun postReply(content: String, reCommentId: String) {
        subscribe(ApiClient.create(HomeApi::class.java)
            .createComment(clipId, reCommentId, content)
            , CardShowPreviewSubscriber(this, view))
    }

    /**
     * Sent through ApiRequests instead of subscribe; the item is passed so the subscriber can act on that
     * row.
     */
    fun deleteComment(commentId: String, commentItemModel: CommentItemModel) {
        ApiRequests.send(
            ApiClient.create(CommentApi::class.java).deleteComment(commentId),
            CardShowLikeSubscriber(this, commentItemModel, view)
        )
    }
}
