/*
 * Renders one card in a grid of a user's posts from a Comment. The cover is half the screen width,
 * and its height follows the image's aspect ratio with a cap. A rounded placeholder color is
 * chosen from the comment id. The description, reply count and like count hide when they are empty
 * or zero. gifCover is used when it is non-empty, otherwise showImage, and the same choice decides
 * which stored width and height size the cell. Each visibility change is mirrored to VdsAgent.
 */
package com.zenmerex.moxie.usercenter.adapter

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.device.AppStorage
import app.glide.ImageLoader
import app.util.CommonUtils
import com.tellavo.framework.recyclerView.BaseFilterCementModel
import com.tellavo.framework.util.UIUtil
import com.growingio.android.sdk.autoburry.VdsAgent
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.comment.adapter.CommentItemModel2
import com.zenmerex.moxie.home.bean.Comment
import com.zenmerex.pep.R
import kotlin.math.abs

class PersonShowItemModel(cardShow: Comment) : BaseFilterCementModel<PersonShowItemModel.ViewHolder>() {

    var comment: Comment = cardShow
    /**
     * Cell width in pixels, computed on the first bind and reused afterwards; -1 means not yet
     * computed.
     */
    private var imageWidth: Int = -1

    override fun getLayoutRes(): Int {
        return R.layout.listitem_user_test_makeup
    }

    override fun getBusinessId(): String {
        return comment.commentId
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<ViewHolder> {
        return CementAdapter.IViewHolderCreator { v -> ViewHolder(v) }
    }

    override fun bindData(holder: ViewHolder) {
        // Picks one of nine placeholder colors from the id hash, so a given comment always gets
        // the same color. For example, a hash of -23 gives abs 23 and index 5.
        val defResId = CommentItemModel2.placeHolderColors[abs(comment.commentId.hashCode()) % 9]
        val defColor = AppStorage.application.resources.getColor(defResId)
        val radius = UIUtil.dip2px(6f)
        val background = CommonUtils.createColoredShape(Color.TRANSPARENT, defColor).apply {
            cornerRadius = radius.toFloat()
        }

        val (bgWidth, bgHeight) = if (!TextUtils.isEmpty(comment.gifCover)) {
            Pair(comment.gifWidth, comment.gifHeight)
        } else {
            Pair(comment.showImgWidth, comment.showImgHeight)
        }

        if (imageWidth < 0) {
            // Half the screen width after removing 39dp. For example, a 1080px screen at 3x
            // density gives (1080 - 117) / 2 = 481.
            imageWidth = (UIUtil.getScreenWidth() - UIUtil.dip2px(39f)) / 2
        }

        // Height follows the image's height-to-width ratio, capped at 4/3. For example, a
        // 1000x2000 image gives ratio 2, which is capped to 1.333, so a width of 481 gives a
        // height of 641. A zero width with a positive height gives infinity, which the cap also
        // clamps.
        val imageHeight =
            ((bgHeight.toFloat() / bgWidth).coerceAtMost(4 / 3f) * imageWidth).toInt()

        holder.ivCoverContainer.layoutParams.width = imageWidth
        holder.ivCoverContainer.layoutParams.height = imageHeight

        // An empty gifCover falls back to showImage here, matching the size check above; throws
        // if both are null.
        ImageLoader((comment.gifCover?.takeIf { it.isNotEmpty() } ?: comment.showImage ?: comment.gifCover)!!).apply {
            // comment.imageS is requested as the thumbnail, and the colored rounded shape is shown
            // as the placeholder until an image arrives.
            thumbnail(comment.imageS)
            // The request uses the same computed size as the container above, so the loaded image
            // matches the cell.
            width = imageWidth
            height = imageHeight
            placeholder = background
        }.into(holder.ivCover)

        if (comment.content.isNotEmpty()){
            holder.tvDesc.visibility = View.VISIBLE
            VdsAgent.onSetViewVisibility(holder.tvDesc, View.VISIBLE)
            holder.tvDesc.text = comment.content
        }else{
            holder.tvDesc.visibility = View.GONE
            VdsAgent.onSetViewVisibility(holder.tvDesc, View.GONE)
        }

        // Zero or negative counts hide the label instead of showing 0.
        if (comment.subCommentCount > 0){
            holder.commentTv.visibility = View.VISIBLE
            VdsAgent.onSetViewVisibility(holder.commentTv, View.VISIBLE)
            holder.commentTv.text = comment.subCommentCount.toString()
        }else{
            holder.commentTv.visibility = View.GONE
            VdsAgent.onSetViewVisibility(holder.commentTv, View.GONE)
        }

        if (comment.likeCount > 0){
            holder.likeTv.visibility = View.VISIBLE
            VdsAgent.onSetViewVisibility(holder.likeTv, View.VISIBLE)
            holder.likeTv.text = comment.likeCount.toString()
        }else{
            holder.likeTv.visibility = View.GONE
            VdsAgent.onSetViewVisibility(holder.likeTv, View.GONE)
        }
    }

    class ViewHolder(itemView: View) : CementViewHolder(itemView) {
        val ivCoverContainer: FrameLayout = itemView.findViewById(R.id.ivCoverContainer)
        val likeTv = itemView.findViewById<TextView>(R.id.likeTv)
        val commentTv = itemView.findViewById<TextView>(R.id.commentTv)
        val tvDesc: TextView = itemView.findViewById(R.id.tv_desc)
        val ivCover = itemView.findViewById<ImageView>(R.id.iv_cover)
    }
}
