/*
 * Receives the reply to a list item's vote or cancel-vote request. Success posts CommentEvent(7,
 * comment) on the default EventBus; failure is ignored and the item keeps its toggled state.
 */
package app.comment.detail.action

import app.api.ApiResult
import app.api.DialogConfig
import app.comment.detail.event.CommentEvent
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.comment.adapter.CommentItemModel
import org.greenrobot.eventbus.EventBus

class CommentItemLikeSubscriber(private val model: CommentItemModel) :
    BaseSubscriber<ApiResult<Any?>?>() {
    override fun onSuccess(data: ApiResult<Any?>?) {
        EventBus.getDefault().post(CommentEvent(7, model.comment))
    }

    override fun onFailed(code: Int, msg: String, dialog: DialogConfig?) {

    }
}
