/*
 * On success, hands the returned comment to the view: deleteComment when constructed with like
 * true, showComment otherwise; a null response or null data does nothing.
 */
package app.card.preview.subscriber

import app.api.ApiResult
import app.comment.contract.CommentView
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.home.bean.Comment
import com.zenmerex.moxie.home.cardpreview.presenter.CardPreviewPresenter

class CommentLikeSubscriber(private val like: Boolean, private val presenter: CardPreviewPresenter, view: CommentView) : BaseSubscriber<Any>(view) {
  override fun onSuccess(t: Any?) {
    val finishRes = t as ApiResult<Comment?>?
    finishRes?.let {
      it.data?.let {
        if (like) {
          presenter.view.deleteComment(it)
        } else {
          presenter.view.showComment(it)
        }
      }
    }
  }
}
