/*
 * Loads a fresh first batch for the card-show list: errors are reported to the view as a failed
 * load, and each returned comment becomes a CardShowItemModel delivered as a refresh.
 */
package app.card.preview.subscriber

import app.api.ApiResult
import app.comment.contract.CommentCountView
import com.tellavo.framework.bean.PageListBean
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.home.bean.Comment
import com.zenmerex.moxie.home.cardpreview.adapter.CardShowItemModel
import com.zenmerex.moxie.home.cardpreview.presenter.CardShowListPresenter

class CardShowListRefreshSubscriber(private val presenter: CardShowListPresenter, view: CommentCountView) : BaseSubscriber<Any>(view) {

  override fun onError(e: Throwable?) {
    super.onError(e)
    presenter.view.onGetFailed(false, e)
  }

  override fun onSuccess(t: Any?) {
    val finishRes = t as ApiResult<PageListBean<Comment>>
    finishRes.data!!.let { p ->
      p.lists?.let {
        presenter.page += it.size
        // More is flagged while this batch alone is below totalCount, e.g. 10 of 25 gives true.
        presenter.view.onGetList(it.mapTo(ArrayList(it.size)) { t -> CardShowItemModel(presenter.view.getContext()!!, t) }, true, it.size < (finishRes.data as PageListBean<*>).totalCount)
      }
    }
  }
}
