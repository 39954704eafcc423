/*
 * Appends a page of comments to the card preview as CommentItemModel2 items keyed by the
 * presenter's clipId, with the response's own hasMore deciding whether further pages exist.
 */
package app.card.preview.subscriber

import app.api.ApiResult
import app.comment.contract.CommentView
import com.tellavo.framework.bean.PageListBean
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.comment.adapter.CommentItemModel2
import com.zenmerex.moxie.home.bean.Comment
import com.zenmerex.moxie.home.cardpreview.presenter.CardPreviewPresenter

class PageCommentSubscriber(private val presenter: CardPreviewPresenter, view: CommentView) : BaseSubscriber<Any>(view) {

  override fun onError(e: Throwable?) {
    super.onError(e)
  }

  override fun onSuccess(t: Any?) {
    val data = t as ApiResult<PageListBean<Comment>>?
    data?.let {
      it.data?.let {
        // Each nullable layer and a missing view context end the call silently, leaving the page
        // counter unchanged.
        it.lists?.let { list ->
          presenter.view.getContext()?.let { c ->
            presenter.page += list.size
            presenter.view.onGetList(list.mapTo(ArrayList(list.size)) { t ->
              CommentItemModel2(presenter.view.getContext()!!, presenter.clipId, t)
            }, false, it.hasMore())
          }
        }
      }
    }
  }

}
