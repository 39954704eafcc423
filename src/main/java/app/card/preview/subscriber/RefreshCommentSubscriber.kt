/*
 * Reloads the card preview's comments and passes them to the view as a refresh, wrapped as
 * CommentItemModel2 items for the presenter's clipId, with hasMore taken from the response.
 */
package app.card.preview.subscriber

import app.api.ApiResult
import app.api.DialogConfig
import app.comment.contract.CommentView
import com.tellavo.framework.bean.PageListBean
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.comment.adapter.CommentItemModel2
import com.zenmerex.moxie.home.bean.Comment
import com.zenmerex.moxie.home.cardpreview.presenter.CardPreviewPresenter

class RefreshCommentSubscriber(private val presenter: CardPreviewPresenter, view: CommentView) : BaseSubscriber<Any>(view) {
  override fun onFailed(code: Int, message: String?, config: DialogConfig?) {
    // The base handling runs first, then the view is told the refresh failed, with no throwable
    // attached.
    super.onFailed(code, message, config)
    presenter.view.onGetFailed(true, null)
  }

  override fun onSuccess(t: Any?) {
    val data = t as ApiResult<PageListBean<Comment>>?
    data?.let {
      it.data?.let {
        // A null list or missing context skips everything, page included.
        it.lists?.let { list ->
          presenter.view.getContext()?.let { c ->
            presenter.page += list.size
            presenter.view.onGetList(list.mapTo(ArrayList(list.size)) { t ->
              CommentItemModel2(presenter.view.getContext()!!, presenter.clipId, t)
            }, true, it.hasMore())
          }
        }
      }
    }
  }



}
