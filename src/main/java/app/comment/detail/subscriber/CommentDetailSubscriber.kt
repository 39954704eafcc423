/*
 * For the detail presenter, a returned Comment goes to markCommentDeleted. A null result or null
 * data, or any failure after the base failure handling, makes the view refresh its items instead.
 */
package app.comment.detail.subscriber

import app.api.ApiResult
import app.api.DialogConfig
import app.comment.CommentView
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.comment.presenter.CommentDetailPresenter
import com.zenmerex.moxie.home.bean.Comment

class CommentDetailSubscriber(private val presenter: CommentDetailPresenter, view: CommentView) :
    BaseSubscriber<Any>(view) {
    override fun onFailed(code: Int, message: String?, config: DialogConfig?) {
        super.onFailed(code, message, config)

        presenter.view.refreshItems()
    }

    override fun onSuccess(o: Any?) {
        val result = o as ApiResult<Comment>?
        result?.data?.let {
            presenter.view.markCommentDeleted(it)
        } ?: run {
            presenter.view.refreshItems()
        }
    }
}
