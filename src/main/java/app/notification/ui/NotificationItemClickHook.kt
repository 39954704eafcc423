/*
 * Routes clicks on a notification row to the action for the part that was tapped. onBindMany
 * registers five views of the holder, and onClick matches the tapped view against them. The image,
 * the avatar, and the row or its text each open their own goto link through GotoHandler. The reply
 * view passes the clip and comment ids to the fragment's host.
 */
package app.notification.ui

import android.view.View
import com.tellavo.framework.pageGoto.GotoHandler
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.framework.cement.eventhook.OnClickEventHook
import com.zenmerex.moxie.notification.model.NotificationItem
import com.zenmerex.moxie.notification.view.NotificationListFragment

internal class NotificationItemClickHook(
        private val fragment: NotificationListFragment,
        clazz: Class<NotificationItem.ViewHolder>
) : OnClickEventHook<NotificationItem.ViewHolder>(clazz) {

    override fun onBindMany(viewHolder: NotificationItem.ViewHolder): MutableList<View> {
        return mutableListOf(
                viewHolder.itemView,
                viewHolder.tvContent,
                viewHolder.image,
                viewHolder.avatar,
                viewHolder.reply
        )
    }

    override fun onClick(
            view: View, viewHolder: NotificationItem.ViewHolder, position: Int,
            rawModel: CementModel<*>
    ) {
        // Clicks on any other model type are ignored, as are taps where the matching goto link is
        // null.
        if (rawModel is NotificationItem) {
            if (view == viewHolder.image) {
                rawModel.content.imageGoto?.let { url ->
                    GotoHandler.executeGoto(view.context, url)
                }
            } else if (view == viewHolder.itemView || view == viewHolder.tvContent) {
                rawModel.content.contentGoto?.let { url ->
                    GotoHandler.executeGoto(view.context, url)
                }
            } else if (view == viewHolder.avatar) {
                rawModel.content.avatarGoto?.let { url ->
                    GotoHandler.executeGoto(view.context, url)
                }
            } else if (view == viewHolder.reply) {
                val clipId = rawModel.content.replyClipId
                val commentId = rawModel.content.replyCommentId
                // A reply needs both ids, and nothing happens if either is null. A null host also
                // drops the call, while the user name may be null.
                if (clipId != null && commentId != null) {
                    val userName = rawModel.content.replyCommentUserName
                    fragment.host?.onReply(clipId, commentId, userName)
                }
            }
        }
    }

}
