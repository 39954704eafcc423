/*
 * Renders one notification row: bindData loads the avatar and side image, writes the notification
 * text plus a relative time as markdown into tvContent, and shows or hides the reply label. The
 * adapter inflates getLayoutRes and wraps the view with the creator's ViewHolder, whose looked-up
 * views bindData then fills. A new Markwon renderer with core, custom-node, link and delimiter
 * plugins is built on every bind. A null content string is replaced by an empty one, so the row
 * then shows only the separator and the time.
 */
package com.zenmerex.moxie.notification.model

import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.plugin.SimpleExtPlugin
import app.notification.plugin.CustomNodePlugin
import app.notification.plugin.GotoLinkPlugin
import app.core.stats.TimeFormatter.formatTimeAgo
import app.device.AppStorage
import app.glide.ImageLoader

import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.notification.bean.NotificationContent
import com.zenmerex.pep.R

import io.noties.markwon.Markwon
import io.noties.markwon.core.CorePlugin

class NotificationItem(
        val content: NotificationContent
) : CementModel<NotificationItem.ViewHolder>() {

    override fun bindData(holder: ViewHolder) {
        // The avatar placeholder is a drawable, while the image placeholder comes from a color
        // resource, which getDrawable returns as a plain color fill.
        val avatarPlaceholder = holder.avatar.context.getDrawable(R.drawable.ic_default_portrait_circle)
        val imagePlaceholder = holder.itemView.context.getDrawable(R.color.item_placeholder_color)

        // With no URL the view is cleared, so a holder bound earlier does not keep showing the
        // previous row's picture.
        content.avatarUrl?.let {
            val request = ImageLoader(it)
            request.placeholder = avatarPlaceholder
            request.into(holder.avatar)
        } ?: holder.avatar.setImageDrawable(null)

        content.imageUrl?.let {
            val request = ImageLoader(it)
            request.placeholder = imagePlaceholder
            request.into(holder.image)
        } ?: holder.image.setImageDrawable(null)

        // the time is wrapped in six '+' and six 't' so the delimiter extension colours it
        Markwon.builder(AppStorage.application)
            .usePlugin(CorePlugin.create())
            .usePlugin(CustomNodePlugin())
            .usePlugin(GotoLinkPlugin())
            .usePlugin(SimpleExtPlugin.create { plugin ->
                plugin.addExtension(6, '+', 't') { _, _ ->
                    ForegroundColorSpan(ContextCompat.getColor(AppStorage.application, R.color.text_title_level_3))
                }
            })
            .build()
            .setMarkdown(holder.tvContent, (content.content ?: "") + " \u22c5 ++++++" + formatTimeAgo(holder.tvContent.context, content.timeStamp * 1000) + "tttttt")

        // The reply label is visible only when replyCommentId is neither null nor empty.
        holder.reply.visibility = if (content.replyCommentId.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_layout_comment_notification
    }

    /**
     * Each created holder wraps a view inflated from the layout above.
     */
    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<ViewHolder> {
        return CementAdapter.IViewHolderCreator { ViewHolder(it) }
    }

    /**
     * Looks up the four row views once, when the holder is built, so bindData can reuse them.
     */
    class ViewHolder(itemView: View) : CementViewHolder(itemView) {

        val avatar: ImageView = itemView.findViewById(R.id.ivAvatar)
        val image: ImageView = itemView.findViewById(R.id.ivItem)
        val tvContent: TextView = itemView.findViewById(R.id.tvContent)

        val reply: TextView = itemView.findViewById(R.id.tvReply)


    }

}
