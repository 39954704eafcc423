/*
 * Appends a page of comments to the card-show preview, building CommentItemModels tied to the
 * presenter's clipId and the view's item callback; errors are reported to the view as a failed
 * load.
 */
package app.card.preview.subscriber

import app.api.ApiResult
import app.comment.contract.CommentInputView
import com.tellavo.framework.bean.PageListBean
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.comment.adapter.CommentItemModel
import com.zenmerex.moxie.home.bean.Comment
import com.zenmerex.moxie.home.cardpreview.presenter.CardShowPreviewPresenter

class CardShowPageSubscriber(private val presenter: CardShowPreviewPresenter, view: CommentInputView) : BaseSubscriber<Any>(view) {
  override fun onError(e: Throwable?) {
    super.onError(e)
    presenter.view.onGetFailed(false, e)
  }

  override fun onSuccess(t: Any?) {
    val finishRes = t as ApiResult<PageListBean<Comment>>
    finishRes.data!!.let { p ->
      p.lists?.let {
        presenter.page += it.size
        // More is flagged while batch size plus the view's position is below totalCount: 5 new at
        // position 10 of 20 gives true.
        presenter.view.onGetList(it.mapTo(ArrayList(it.size)) { t -> CommentItemModel(presenter.view.getContext()!!, presenter.clipId, t, presenter.view.itemCallback) }, false, it.size + presenter.view.position < (finishRes.data as PageListBean<*>).totalCount)
      }
    }
  }
}
