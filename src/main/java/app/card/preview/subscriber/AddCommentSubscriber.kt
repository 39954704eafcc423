/*
 * On success, passes the returned comment to the view's likeComment; a null response or null data
 * does nothing, and failures keep BaseSubscriber's default handling.
 */
package app.card.preview.subscriber

import app.api.ApiResult
import app.comment.contract.CommentView
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.home.bean.Comment
import com.zenmerex.moxie.home.cardpreview.presenter.CardPreviewPresenter

class AddCommentSubscriber(private val presenter: CardPreviewPresenter, view: CommentView) : BaseSubscriber<Any>(view) {
  override fun onSuccess(t: Any?) {
    val finishRes = t as ApiResult<Comment?>?
    finishRes?.let {
      it.data?.let {
        presenter.view.likeComment(it)
      }
    }
  }
}
