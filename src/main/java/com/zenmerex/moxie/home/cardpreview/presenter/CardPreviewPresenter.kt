/*
 * Drives the comment list for one clip. refresh and loadMore fetch a page through subscribe, with
 * listType choosing the endpoint. Posting, replying and deleting go through ApiRequests.send, each
 * with a subscriber built for that action. Every subscriber gets this presenter and the view.
 * refresh zeroes page before building its request, while loadMore sends whatever page currently
 * holds.
 */
package com.zenmerex.moxie.home.cardpreview.presenter

import androidx.lifecycle.Lifecycle
import app.comment.contract.CommentView
import app.card.preview.subscriber.AddCommentSubscriber
import app.card.preview.subscriber.CommentApiProvider
import app.card.preview.subscriber.CommentLikeSubscriber
import app.card.preview.subscriber.PageCommentSubscriber
import app.card.preview.subscriber.RadarApiProvider
import app.card.preview.subscriber.RefreshCommentSubscriber
import app.card.preview.subscriber.RemoveCommentSubscriber
import app.card.preview.subscriber.UpdateCommentSubscriber
import com.galravan.radar.core.api.ApiRequests
import com.tellavo.framework.base.BaseListContract
import com.tellavo.framework.mvp.BasePresenter
import com.zenmerex.moxie.comment.adapter.CommentItemModel

class CardPreviewPresenter(
    val clipId: String,
    lifecycle: Lifecycle,
    val view: CommentView
) : BasePresenter(lifecycle),
    BaseListContract.Presenter {

    /**
     * Read when each list request is built; refresh resets it to 0, and neither list method here
     * changes it otherwise.
     */
    var page = 0
    /**
     * Built on first use from CommentApiProvider and serves both list endpoints.
     */
    private val homeService by lazy(CommentApiProvider)
    /**
     * Built on first use from RadarApiProvider and serves every create and delete call below.
     */
    private val commentService by lazy(RadarApiProvider)

    // 1 loads the list with an explicit page size of 20, any other value the hot list
    var listType = 2


    override fun loadMore() {
        subscribe(
            if (listType == 1) homeService.getCommentList(
                page,
                clipId,
                20
            ) else homeService.getHotShow(page, clipId),
            PageCommentSubscriber(this, view)
        )
    }

    override fun refresh() {
        page = 0
        subscribe(
            if (listType == 1) homeService.getCommentList(
                page,
                clipId,
                20
            ) else homeService.getHotShow(page, clipId),
            RefreshCommentSubscriber(this, view)
        )
    }

    /**
     * Sent through ApiRequests rather than subscribe, so the result is handled by the subscriber, not tied
     * to the list paging.
     */
    fun postComment(content: String) {
        ApiRequests.send(
            commentService.createComment(
                clipId,
                content
            ), AddCommentSubscriber(this, view)
        )
    }

    /**
     * Calls the same deleteComment endpoint as deleteComment, but hands UpdateCommentSubscriber
     * the sub-comment id as well as the item, where RemoveCommentSubscriber gets only the item.
     */
    fun deleteSubComment(subCommentId: String, commentItemModel: CommentItemModel) {
        ApiRequests.send(
            commentService.deleteComment(subCommentId),
            UpdateCommentSubscriber(this, subCommentId, commentItemModel, view)
        )
    }

    /**
     * share defaults to false and is only forwarded to CommentLikeSubscriber; the request ties the
     * reply to this clip and to replyCommentId.
     */
    fun postReply(content: String, replyCommentId: String, share: Boolean = false) {
        ApiRequests.send(
            commentService.createSubComment(clipId, content, replyCommentId),
            CommentLikeSubscriber(share, this, view)
        )
    }

    fun deleteComment(commentId: String, commentItemModel: CommentItemModel) {
        ApiRequests.send(
            commentService.deleteComment(commentId),
            RemoveCommentSubscriber(this, commentItemModel, view)
        )
    }

    companion object {
    }
}
