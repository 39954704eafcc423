/*
 * Ignores the response body. On success the view replaces the item identified by commentId with
 * the given model; both values are fixed when the subscriber is built, before the request runs.
 */
package app.comment.detail.subscriber

import app.api.ApiResult
import app.comment.CommentDetailView
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.comment.adapter.CommentItemModel
import com.zenmerex.moxie.comment.presenter.CommentPresenter

class CommentItemUpdateSubscriber(private val presenter: CommentPresenter, private val commentId: String, private val model: CommentItemModel, view: CommentDetailView) :
    BaseSubscriber<Any>(view) {
    override fun onSuccess(o: Any?) {
        val result = o as ApiResult<*>?
        presenter.view.replaceItem(commentId, model)
    }
}
