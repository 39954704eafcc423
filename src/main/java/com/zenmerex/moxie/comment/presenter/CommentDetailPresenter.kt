/*
 * Drives the detail screen for one comment. loadDetail fetches the comment itself through HomeApi.
 * Its sub-comments are paged through CommentApi using `page`, and replies and deletions also go
 * through CommentApi. Every response goes to a subscriber that is given this presenter and the
 * view.
 */
package com.zenmerex.moxie.comment.presenter

import androidx.lifecycle.Lifecycle
import app.comment.CommentView
import app.comment.detail.api.CommentApi
import app.comment.detail.subscriber.CommentDetailSubscriber
import app.comment.detail.subscriber.CommentItemSubscriber
import app.comment.detail.subscriber.CommentLoadSubscriber
import app.comment.detail.subscriber.CommentMoreSubscriber
import app.comment.detail.subscriber.CommentToggleSubscriber
import app.home.api.HomeApi
import com.galravan.radar.core.api.ApiRequests
import app.net.ApiClient
import com.tellavo.framework.base.BaseListContract
import com.tellavo.framework.mvp.BasePresenter
import com.talvetra.framework.cement.CementModel

class CommentDetailPresenter(commentId: String, val view: CommentView, lifecycle: Lifecycle) : BasePresenter(lifecycle), BaseListContract.Presenter {

    private var commentId: String = commentId
    /**
     * Only refresh resets this to 0, and loadMore sends whatever value it holds. Because it is
     * internal, subscribers holding this presenter can advance it.
     */
    internal var page = 0

    private val homeService by lazy { ApiClient.create(HomeApi::class.java) }
    private val commentService by lazy { ApiClient.create(CommentApi::class.java) }

    fun loadDetail() {
        ApiRequests.send(homeService.getCommentDetail(commentId), CommentDetailSubscriber(this, view))
    }

    override fun loadMore() {
        // List loads go through the base presenter's subscribe, while one-off actions use
        // ApiRequests.send.
        subscribe(commentService.getSubComments(page, view.clipId, commentId), CommentLoadSubscriber(this, view))
    }

    override fun refresh() {
        page = 0
        subscribe(commentService.getSubComments(page, view.clipId, commentId), CommentMoreSubscriber(this, view))

    }

    /**
     * The reply is posted under the view's clipId. shouldAppend is passed to the subscriber
     * unchanged.
     */
    fun sendReply(content: String, replyCommentId: String, shouldAppend: Boolean) {
        ApiRequests.send(commentService.createSubComment(view.clipId, content, replyCommentId), CommentToggleSubscriber(shouldAppend, this, view))
    }

    /**
     * The parameter shadows the field, so the deleted id is the argument, not the screen's own
     * comment. rawModel lets the subscriber update that specific row.
     */
    fun deleteComment(commentId: String, rawModel: CementModel<*>) {
        ApiRequests.send(commentService.deleteComment(commentId), CommentItemSubscriber(rawModel, this, view))
    }

}
