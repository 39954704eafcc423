/*
 * Drives a clip's top-level comment list. It pages comments through `page`, creates comments and
 * replies, and deletes comments or sub-comments. Every call pairs a CommentApi or FusionApi
 * request with a subscriber. The subscriber receives this presenter and usually the view, and it
 * applies the result.
 */
package com.zenmerex.moxie.comment.presenter

import androidx.lifecycle.Lifecycle
import app.comment.CommentDetailView
import app.comment.detail.api.CommentApi
import app.comment.detail.subscriber.AppendCommentSubscriber
import app.comment.detail.subscriber.CardDetailSubscriber
import app.comment.detail.subscriber.CommentAddSubscriber
import app.comment.detail.subscriber.CommentItemAddSubscriber
import app.comment.detail.subscriber.CommentItemUpdateSubscriber
import app.comment.detail.subscriber.CommentPresenterToggleSubscriber
import app.comment.detail.subscriber.RefreshCommentSubscriber
import app.fusion.api.FusionApi
import com.galravan.radar.core.api.ApiRequests
import app.net.ApiClient
import com.tellavo.framework.base.BaseListContract
import com.tellavo.framework.mvp.BasePresenter
import com.zenmerex.moxie.comment.adapter.CommentItemModel

class CommentPresenter(val clipId: String, lifecycle: Lifecycle, val view: CommentDetailView) : BasePresenter(lifecycle), BaseListContract.Presenter {

    /**
     * Reset to 0 by refresh, and sent unchanged by loadMore.
     */
    internal var page = 0
    private val commentService by lazy { ApiClient.create(CommentApi::class.java) }

    fun createComment(content: String) {
        ApiRequests.send(commentService.createComment(clipId, content), CommentAddSubscriber(this, view)

        )
    }

    fun loadComment(clipId: String) {
        // This uses the parameter rather than the clipId property and passes an empty string as
        // the second argument. The subscriber receives only the presenter, not the view.
        ApiRequests.send(ApiClient.create(FusionApi::class.java).getClipProfile(clipId, ""), CardDetailSubscriber(this))
    }

    override fun loadMore() {
        // A new CommentApi client is created on each call here and in refresh, instead of the lazy
        // commentService.
        subscribe(ApiClient.create(CommentApi::class.java).getComments(page, clipId), AppendCommentSubscriber(this, view))
    }

    override fun refresh() {
        page = 0
        subscribe(ApiClient.create(CommentApi::class.java).getComments(page, clipId), RefreshCommentSubscriber(this, view))

    }

    /**
     * Replies are attached to this presenter's clipId. shouldAppend is passed to the subscriber
     * unchanged.
     */
    fun sendReply(content: String, replyCommentId: String, shouldAppend: Boolean) {
        ApiRequests.send(commentService.createSubComment(clipId, content, replyCommentId), CommentPresenterToggleSubscriber(shouldAppend, this, view))
    }

    fun deleteSubComment(subCommentId: String, commentItemModel: CommentItemModel) {
        // This calls the same delete endpoint as deleteComment. It also passes subCommentId, so
        // the subscriber knows which sub-comment to update in commentItemModel.
        ApiRequests.send(commentService.deleteComment(subCommentId), CommentItemUpdateSubscriber(this, subCommentId, commentItemModel, view))
    }

    fun deleteComment(commentId: String, commentItemModel: CommentItemModel) {
        // The subscriber is given the model of the deleted top-level comment, so it can act on
        // that row.
        ApiRequests.send(commentService.deleteComment(commentId), CommentItemAddSubscriber(this, commentItemModel, view))

    }

}
