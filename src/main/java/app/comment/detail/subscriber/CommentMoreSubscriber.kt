/*
 * Mirrors CommentLoadSubscriber, except that the mapped CommentItemModels reach onGetList with
 * true as the second argument. Errors go to onGetFailed, and 400 or 403 failures also hide
 * loading.
 */
package app.comment.detail.subscriber

import app.api.ApiResult
import app.api.DialogConfig
import app.comment.CommentView
import com.tellavo.framework.bean.PageListBean
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.comment.adapter.CommentItemModel
import com.zenmerex.moxie.comment.presenter.CommentDetailPresenter
import com.zenmerex.moxie.home.bean.Comment

class CommentMoreSubscriber(private val presenter: CommentDetailPresenter, view: CommentView) :
    BaseSubscriber<Any>(view) {
    override fun onError(e: Throwable?) {
        super.onError(e)
        presenter.view.onGetFailed(false ,e)
    }

    override fun onFailed(code: Int, message: String?, config: DialogConfig?) {
        super.onFailed(code, message, config)
        if (code == 400 || code == 403) {
            presenter.view.hideLoading()
        }
    }

    override fun onSuccess(o: Any?) {
        // A null response fails this non-null cast. With null lists or no context, nothing
        // changes.
        val result = o as ApiResult<PageListBean<Comment>>
        result.data.lists?.let { data ->
            if (presenter.view.getContext() != null) {
                presenter.view.setCommentCount(result.data.totalCount)
                // page grows by the number of comments received before the list reaches the view:
                // 30 plus 10 new gives 40.
                presenter.page +=  data.size
                presenter.view.onGetList(data.map {
                    CommentItemModel(presenter.view.getContext()!!, presenter.view.clipId, it, presenter.view.itemListener, presenter.view.isReplyEnabled())
                }, true, result.data.hasMore())
            }
        }
    }
}
