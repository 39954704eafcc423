/*
 * Appends a further page to the card-show list: errors go to the view as a failed load, while each
 * comment becomes a CardShowItemModel and the page counter grows by the batch size.
 */
package app.card.preview.subscriber

import app.api.ApiResult
import app.comment.contract.CommentCountView
import com.tellavo.framework.bean.PageListBean
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.home.bean.Comment
import com.zenmerex.moxie.home.cardpreview.adapter.CardShowItemModel
import com.zenmerex.moxie.home.cardpreview.presenter.CardShowListPresenter

class CardShowListSubscriber(private val presenter: CardShowListPresenter, view: CommentCountView) : BaseSubscriber<Any>(view) {

  override fun onError(e: Throwable?) {
    super.onError(e)
    presenter.view.onGetFailed(false, e)
  }

  override fun onSuccess(t: Any?) {
    val finishRes = t as ApiResult<PageListBean<Comment>>
    finishRes.data!!.let { p ->
      p.lists?.let {
        presenter.page += it.size
        // The view's current comment count is added first, so 10 new with 20 shown against 25
        // total gives no more.
        presenter.view.onGetList(it.mapTo(ArrayList(it.size)) { t -> CardShowItemModel(presenter.view.getContext()!!, t) }, false, it.size + presenter.view.getCommentCount() < (finishRes.data as PageListBean<*>).totalCount)
      }
    }
  }
}
