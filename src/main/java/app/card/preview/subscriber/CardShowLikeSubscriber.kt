/*
 * Once the request succeeds, the view shows the comment model supplied at construction, whatever
 * the response body holds; errors keep BaseSubscriber's default handling.
 */
package app.card.preview.subscriber

import app.api.ApiResult
import app.comment.contract.CommentInputView
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.comment.adapter.CommentItemModel
import com.zenmerex.moxie.home.cardpreview.presenter.CardShowPreviewPresenter

class CardShowLikeSubscriber(private val presenter: CardShowPreviewPresenter,
                             private val model: CommentItemModel, view: CommentInputView) : BaseSubscriber<Any>(view) {
  override fun onSuccess(t: Any?) {
    val finishRes = t as ApiResult<Any?>?
    presenter.view.showItem(model)

  }
}
