/*
 * After a successful request, removes the returned comment from the view; a null response is
 * ignored, but a response whose data is null fails at the non-null assertion.
 */
package app.card.preview.subscriber

import app.api.ApiResult
import app.comment.contract.CommentInputView
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.home.bean.Comment
import com.zenmerex.moxie.home.cardpreview.presenter.CardShowPreviewPresenter

class CardShowPreviewSubscriber(private val presenter: CardShowPreviewPresenter, view: CommentInputView) : BaseSubscriber<Any>(view) {
  override fun onSuccess(t: Any?) {
    t?.let {
      val finishRes = t as ApiResult<Comment>?
      finishRes?.let {
        presenter.view.removeComment(it.data!!)
      }
    }
  }
}
