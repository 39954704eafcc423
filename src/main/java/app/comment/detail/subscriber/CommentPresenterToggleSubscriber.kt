/*
 * On success, the isReply flag fixed at construction picks the view call: true removes the
 * returned Comment and false shows it. A null result or null data leaves the view untouched.
 */
package app.comment.detail.subscriber

import app.api.ApiResult
import app.comment.CommentDetailView
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.comment.presenter.CommentPresenter
import com.zenmerex.moxie.home.bean.Comment

class CommentPresenterToggleSubscriber(
    private val isReply: Boolean,
    private val presenter: CommentPresenter,
    view: CommentDetailView
) : BaseSubscriber<Any>(view) {
    override fun onSuccess(o: Any?) {
        val result = o as ApiResult<Comment>?
        result?.data?.let {
            if (isReply) {
                presenter.view.removeComment(it)

            } else {
                presenter.view.showComment(it)
            }
        }
    }
}
