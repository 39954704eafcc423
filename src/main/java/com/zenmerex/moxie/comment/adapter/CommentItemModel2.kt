/*
 * Shows one comment as a list cell with a cover image, optional text, and reply and like counts.
 * The cell is sized from the screen width and the image's aspect ratio. ViewHolder looks up its
 * child views once when it is created. bindData then runs on each binding: it attaches a
 * GlobalLayoutMarginListener holding the holder and this model, sets the cover size before loading
 * the image at that size, and shows or hides each text view. Colours, sizes and the image URL all
 * come from the `comment` property, which is a var.
 */
package com.zenmerex.moxie.comment.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import app.device.AppStorage
import app.glide.ImageLoader
import app.util.CommonUtils
import app.comment.detail.action.GlobalLayoutMarginListener
import app.comment.detail.api.CommentApi
import app.net.ApiClient
import com.tellavo.framework.recyclerView.BaseFilterCementModel
import com.tellavo.framework.util.UIUtil
import com.tellavo.framework.view.RoundRatioLayout
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.home.bean.Comment
import com.zenmerex.pep.R

class CommentItemModel2(private val context: Context, clipId: String, var comment: Comment) : BaseFilterCementModel<CommentItemModel2.ViewHolder>() {

    companion object {
        /**
         * Nine colours, matching the `% 9` in bindData. For example, a hash of 23 gives 23 % 9 =
         * 5, which selects commentItem2Color6.
         */
        val placeHolderColors = arrayListOf(
                R.color.commentItem2Color1,
                R.color.commentItem2Color2,
                R.color.commentItem2Color3,
                R.color.commentItem2Color4,
                R.color.commentItem2Color5,
                R.color.commentItem2Color6,
                R.color.commentItem2Color7,
                R.color.commentItem2Color8,
                R.color.commentItem2Color9
        )
    }

    private val service by lazy { ApiClient.create(CommentApi::class.java) }
    internal var halfScreenWidth: Int = UIUtil.getScreenWidth() / 2
    internal var smallRadius: Int = UIUtil.dip2px(3.5f)
    private val placeHolder = context.getDrawable(R.drawable.bg_comment_default_avatar)
    internal var padding: Int = UIUtil.dip2px(16f)

    override fun bindData(holder: ViewHolder) {
        holder.itemView.viewTreeObserver.addOnGlobalLayoutListener(GlobalLayoutMarginListener(holder, this))
        val data = holder.cover
        // The gif dimensions are used when gifCover is non-empty, which matches the image the
        // loader chooses below. The sizing and the picture therefore come from the same source.
        val width = if (!TextUtils.isEmpty(comment.gifCover)) comment.gifWidth else comment.showImgWidth
        val height = if (!TextUtils.isEmpty(comment.gifCover)) comment.gifHeight else comment.showImgHeight
        // Two columns share the screen minus 39dp of margins. If dip2px(39f) gives 117 on a 1080px
        // screen, the width is (1080 - 117) / 2 = 481 in integer division.
        val coverWidth = ((UIUtil.getScreenWidth() - UIUtil.dip2px(6f + 16f + 17f)) / 2).toFloat()
        // The ratio is height over width, capped at 4/3 so tall images don't stretch the cell. A
        // missing width or height falls back to a square. For example, 600x1200 gives 2.0, which
        // is capped to 1.333, so a 481 width gets a height of about 641.
        val ratio = if (width != 0 && height != 0) {
            (height / width.toFloat()).coerceAtMost(4f / 3f)
        } else {
            1f
        }
        val coverHeight = coverWidth * ratio
        // The container is resized before the load so the loader's requested width and height
        // match the laid-out cover.
        holder.coverContainer.layoutParams = holder.coverContainer.layoutParams.apply {
            this.width = coverWidth.toInt()
            this.height = coverHeight.toInt()
        }
        data.scaleType = ImageView.ScaleType.CENTER_CROP

        // Stable placeholder colour derived from the comment id
        val index = placeHolderColors[Math.abs(comment.commentId.hashCode()) % 9]
        val color = AppStorage.application.resources.getColor(index)
        val coverRadius = UIUtil.dip2px(12f)
        // The coloured shape is rounded to 12dp and shown while the image loads, so each comment
        // keeps the same tint across bindings.
        val colorDrawable = CommonUtils.createColoredShape(0, color).apply {
            cornerRadius = coverRadius.toFloat()
        }
        // Prefers gifCover when non-empty; throws if both it and showImage are null.
        ImageLoader((comment.gifCover?.takeIf { it.isNotEmpty() } ?: comment.showImage ?: comment.gifCover)!!).apply {
            placeHolder(comment.imageS)
            this.width = coverWidth.toInt()
            this.height = coverHeight.toInt()
            placeHolderDrawable = colorDrawable
        }.into(holder.cover)

        // The else branches hide the views explicitly, so a view rebound from another comment
        // doesn't keep that comment's text or counts.
        if (comment.content.isNotEmpty()) {
            holder.descView.isVisible = true
            holder.descView.text = comment.content
        } else {
            holder.descView.isVisible = false
        }

        // Zero or negative reply counts hide the label instead of showing "0".
        if (comment.subCommentCount > 0) {
            holder.commentView.isVisible = true
            holder.commentView.text = comment.subCommentCount.toString()
        } else {
            holder.commentView.isVisible = false
        }

        if (comment.likeCount > 0) {
            holder.likeView.isVisible = true
            holder.likeView.text = comment.likeCount.toString()
        } else {
            holder.likeView.isVisible = false
        }
    }

    override fun getLayoutRes(): Int = R.layout.listitem_comment2

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<ViewHolder> = CementAdapter.IViewHolderCreator(::ViewHolder)


    /**
     * The comment id serves as this model's business id.
     */
    override fun getBusinessId(): String {
        return comment.commentId
    }

    class ViewHolder(itemView: View) : CementViewHolder(itemView) {

        val coverContainer: RoundRatioLayout = itemView.findViewById(R.id.ivCoverContainer)
        val cover = itemView.findViewById<ImageView>(R.id.iv_cover)
        val descView = itemView.findViewById<TextView>(R.id.tv_desc)
        val likeView = itemView.findViewById<TextView>(R.id.likeTv)
        val commentView = itemView.findViewById<TextView>(R.id.commentTv)
        val avatarLayout = itemView.findViewById<FrameLayout>(R.id.fl_avatar_layout)
        val avatarView = itemView.findViewById<ImageView>(R.id.iv_user_avatar)
    }
}
