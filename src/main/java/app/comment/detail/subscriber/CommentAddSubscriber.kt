/*
 * On success, hands the returned Comment to presenter.view.markCommentLiked. When the result or
 * its data is null, nothing happens. The view is also passed to BaseSubscriber for its own
 * handling.
 */
package app.comment.detail.subscriber

import app.api.ApiResult
import app.comment.CommentDetailView
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.comment.presenter.CommentPresenter
import com.zenmerex.moxie.home.bean.Comment

class CommentAddSubscriber(private val presenter: CommentPresenter, view: CommentDetailView) :
    BaseSubscriber<Any>(view) {
    override fun onSuccess(o: Any?) {
        val result = o as ApiResult<Comment>?
        result?.data?.let {
            presenter.view.markCommentLiked(it)
        }
    }
}
