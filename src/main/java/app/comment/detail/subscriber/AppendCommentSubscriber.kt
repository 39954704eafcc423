/*
 * Handles the response for loading more comments. On success, each returned Comment becomes a
 * CommentItemModel tied to the presenter's clip and item listener, and the models reach the view
 * as an append (false). Errors and failures go through the base subscriber first.
 */
package app.comment.detail.subscriber

import app.api.ApiResult
import app.api.DialogConfig
import app.comment.CommentDetailView
import com.tellavo.framework.bean.PageListBean
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.comment.adapter.CommentItemModel
import com.zenmerex.moxie.comment.presenter.CommentPresenter
import com.zenmerex.moxie.home.bean.Comment

class AppendCommentSubscriber(val presenter: CommentPresenter, view: CommentDetailView) : BaseSubscriber<ApiResult<PageListBean<Comment>>>(view) {
    override fun onError(e: Throwable) {
        super.onError(e)
        presenter.view.onGetFailed(false, e)
    }

    override fun onFailed(code: Int, msg: String?, config: DialogConfig?) {
        super.onFailed(code, msg, config)
        // Only codes 400 and 403 also hide the loading indicator.
        if (code == 400 || code == 403) {
            presenter.view.hideLoading()
        }
    }

    override fun onSuccess(result: ApiResult<PageListBean<Comment>>) {
        val listBean = result.data
        val commentList = listBean.lists ?: return
        if (presenter.view.getContext() == null) {
            return
        }
        // This line runs only when a context exists, so a dropped result leaves the counter
        // unchanged. The counter grows by the item count, e.g. 20 plus 10 comments gives 30.
        presenter.page += commentList.size
        val list = commentList.map {
            CommentItemModel(
                    presenter.view.getContext()!!,
                    presenter.clipId,
                    it,
                    presenter.view.getItemListener()
            )
        }
        presenter.view.onGetList(list, false, listBean.hasMore())
    }
}
