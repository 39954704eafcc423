/*
 * On success, passes the content string and its comment model, both captured at construction, to
 * the view's showReply, regardless of the response body.
 */
package app.card.preview.subscriber

import app.api.ApiResult
import app.comment.contract.CommentView
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.comment.adapter.CommentItemModel
import com.zenmerex.moxie.home.cardpreview.presenter.CardPreviewPresenter

class UpdateCommentSubscriber(private val presenter: CardPreviewPresenter, private val content: String, private val model: CommentItemModel, view: CommentView) : BaseSubscriber<Any>(view) {
  override fun onSuccess(t: Any?) {
    val finishRes = t as ApiResult<Any?>?
    presenter.view.showReply(content, model)
  }
}
