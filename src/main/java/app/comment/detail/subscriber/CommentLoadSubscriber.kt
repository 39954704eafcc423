/*
 * Turns a page of comments into CommentItemModels for the detail presenter's view and passes them
 * to onGetList with false, where CommentMoreSubscriber passes true. Errors go to onGetFailed, and
 * 400 or 403 failures also hide loading.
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

class CommentLoadSubscriber(
    private val presenter: CommentDetailPresenter,
    view: CommentView
) : BaseSubscriber<Any>(view) {
    override fun onError(e: Throwable?) {
        super.onError(e)
        presenter.view.onGetFailed(false, e)
    }

    override fun onFailed(code: Int, message: String?, config: DialogConfig?) {
        super.onFailed(code, message, config)
        if (code == 400 || code == 403) {
            presenter.view.hideLoading()
        }
    }

    override fun onSuccess(o: Any?) {
        // The cast is non-null, so a null response throws here. A null lists field skips every
        // update.
        val result = o as ApiResult<PageListBean<Comment>>
        result.data.lists?.let { data ->
            if (presenter.view.getContext() != null) {
                presenter.view.setCommentCount(result.data.totalCount)

                // page grows by the number of items received: a page of 15 raises 40 to 55.
                presenter.page +=  data.size
                val res = data.map {
                    CommentItemModel(presenter.view.getContext()!!, presenter.view.clipId, it, presenter.view.itemListener, presenter.view.isReplyEnabled())
                }
                presenter.view.onGetList(res, false, result.data.hasMore())
            }
        }
    }
}
