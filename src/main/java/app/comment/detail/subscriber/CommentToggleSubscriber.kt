/*
 * Uses the same branching as CommentPresenterToggleSubscriber, but for CommentDetailPresenter's
 * view. With isReply the returned Comment is removed, otherwise it is shown; a null result or data
 * does nothing.
 */
package app.comment.detail.subscriber

import app.api.ApiResult
import app.comment.CommentView
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.comment.presenter.CommentDetailPresenter
import com.zenmerex.moxie.home.bean.Comment

class CommentToggleSubscriber(
    private val isReply: Boolean,
    private val presenter: CommentDetailPresenter,
    view: CommentView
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
