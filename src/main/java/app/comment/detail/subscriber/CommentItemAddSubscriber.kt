/*
 * Ignores the response body. Any success makes the presenter's view update the CommentItemModel
 * captured at construction, which the reply leaves unchanged.
 */
package app.comment.detail.subscriber

import app.api.ApiResult
import app.comment.CommentDetailView
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.comment.adapter.CommentItemModel
import com.zenmerex.moxie.comment.presenter.CommentPresenter

class CommentItemAddSubscriber(private val presenter: CommentPresenter, private val model: CommentItemModel, view: CommentDetailView) :
    BaseSubscriber<Any>(view) {
    override fun onSuccess(o: Any?) {
        val result = o as ApiResult<*>?
        presenter.view.updateItem(model)
    }
}
