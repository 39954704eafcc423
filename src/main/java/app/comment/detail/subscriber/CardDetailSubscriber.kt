/*
 * Casts a successful response to ApiResult<CardDetail> and hands its data, which may be null, to
 * presenter.view.showCardDetail. A null result does nothing.
 */
package app.comment.detail.subscriber

import app.api.ApiResult
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.comment.presenter.CommentPresenter
import com.zenmerex.moxie.home.cardpreview.bean.CardDetail

class CardDetailSubscriber(private val presenter: CommentPresenter) :
    BaseSubscriber<Any>() {
    override fun onSuccess(o: Any?) {
        val result = o as ApiResult<CardDetail>?
        result?.let {
            presenter.view.showCardDetail(it.data)
        }
    }
}
