/*
 * On success it ignores the response body and branches on the model's runtime type. A
 * CommentItemModel is passed to updateItem, while any other CementModel makes the view call
 * showLoading.
 */
package app.comment.detail.subscriber

import app.api.ApiResult
import app.comment.CommentView
import com.tellavo.framework.mvp.BaseSubscriber
import com.talvetra.framework.cement.CementModel
import com.zenmerex.moxie.comment.adapter.CommentItemModel
import com.zenmerex.moxie.comment.presenter.CommentDetailPresenter

class CommentItemSubscriber(private val model: CementModel<*>,
                            private val presenter: CommentDetailPresenter,
                            view: CommentView) : BaseSubscriber<Any>(view) {
    override fun onSuccess(o: Any?) {
        val result = o as ApiResult<*>?

        if(model is CommentItemModel) {
            presenter.view.updateItem(model)

        } else {
            presenter.view.showLoading()
        }
    }
}
