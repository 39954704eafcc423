/*
 * Reloads the card-show preview comments from the start and passes them to the view flagged as a
 * refresh, advancing the presenter's page counter by the batch size.
 */
package app.card.preview.subscriber

import app.api.ApiResult
import app.api.DialogConfig
import app.comment.contract.CommentInputView
import com.tellavo.framework.bean.PageListBean
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.comment.adapter.CommentItemModel
import com.zenmerex.moxie.home.bean.Comment
import com.zenmerex.moxie.home.cardpreview.presenter.CardShowPreviewPresenter

class CardShowRefreshSubscriber(private val presenter: CardShowPreviewPresenter, view: CommentInputView) : BaseSubscriber<Any>(view) {
  override fun onError(e: Throwable?) {
    super.onError(e)
    presenter.view.onGetFailed(false, e)
  }

  override fun onFailed(code: Int, message: String?, config: DialogConfig?) {
    super.onFailed(code, message, config)
    // After the base handling, a 400 or 403 code hides the comment input; other codes get only the
    // base behaviour.
    when (code) {
      400, 403 -> {
        presenter.view.hideInput()
      }
    }
  }

  override fun onSuccess(t: Any?) {
    val finishRes = t as ApiResult<PageListBean<Comment>>
    finishRes.data!!.let { p ->
      p.lists?.let {
        presenter.page += it.size
        // More remains while batch size plus the view's position is below totalCount.
        presenter.view.onGetList(it.mapTo(ArrayList(it.size)) { t -> CommentItemModel(presenter.view.getContext()!!, presenter.clipId, t, presenter.view.itemCallback) }, true, it.size + presenter.view.position < (finishRes.data as PageListBean<*>).totalCount)
      }
    }
  }
}
