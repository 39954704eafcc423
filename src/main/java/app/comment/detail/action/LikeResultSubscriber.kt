/*
 * Handles the reply to a like or unlike request. On success it posts a CommentEvent carrying the
 * model's comment to the default EventBus, whatever the response body holds. Failures do nothing,
 * so no local change is rolled back here.
 */
package app.comment.detail.action

import app.api.ApiResult
import app.api.DialogConfig
import app.comment.detail.event.CommentEvent
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.comment.adapter.CommentDetailItemModel
import org.greenrobot.eventbus.EventBus

class LikeResultSubscriber(val model: CommentDetailItemModel) : BaseSubscriber<Any>() {
    override fun onSuccess(o: Any?) {
        val result: ApiResult<*>? = o as ApiResult<*>?
        // event type 7 is posted once a like toggle request succeeds
        EventBus.getDefault().post(CommentEvent(7, model.comment))
    }

    override fun onFailed(code: Int, message: String?, config: DialogConfig?) {

    }
}
