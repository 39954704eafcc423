/*
 * Handles the reply to a vote or unvote sent from the detail card. Success posts CommentEvent(7,
 * comment) on the default EventBus; failure does nothing, so the like state already toggled on the
 * card stays.
 */
package app.comment.detail.action

import app.api.ApiResult
import app.api.DialogConfig
import app.comment.detail.event.CommentEvent
import com.tellavo.framework.mvp.BaseSubscriber
import com.zenmerex.moxie.comment.adapter.CommentDetailShowItemModel
import org.greenrobot.eventbus.EventBus

class CommentDetailLikeSubscriber(private val model: CommentDetailShowItemModel) :
    BaseSubscriber<ApiResult<Any?>?>() {
    override fun onSuccess(data: ApiResult<Any?>?) {
        EventBus.getDefault().post(CommentEvent(7, model.comment))
    }

    override fun onFailed(code: Int, msg: String, dialog: DialogConfig?) {

    }
}
