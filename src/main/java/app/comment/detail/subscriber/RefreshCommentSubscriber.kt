/*
 * Handles the response for a refresh of the comment list. On success, each returned Comment
 * becomes a CommentItemModel bound to the presenter's clip and item listener, and the models reach
 * the view flagged as a refresh (true). Errors and failures run the base subscriber's handling
 * first.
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

class RefreshCommentSubscriber(val presenter: CommentPresenter, view: CommentDetailView) : BaseSubscriber<ApiResult<PageListBean<Comment>>>(view) {
    override fun onError(e: Throwable) {
        super.onError(e)
        presenter.view.onGetFailed(false, e)
    }

    override fun onFailed(code: Int, msg: String?, config: DialogConfig?) {
        super.onFailed(code, msg, config)
        // Codes 400 and 403 additionally hide the loading indicator; other codes get only the base
        // handling.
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
        // The page counter is increased here rather than reset, e.g. 20 plus 10 comments gives 30.
        presenter.page += commentList.size
        val list = commentList.map {
            CommentItemModel(
                    presenter.view.getContext()!!,
                    presenter.clipId,
                    it,
                    presenter.view.getItemListener()
            )
        }
        presenter.view.onGetList(list, true, listBean.hasMore())
    }
}
