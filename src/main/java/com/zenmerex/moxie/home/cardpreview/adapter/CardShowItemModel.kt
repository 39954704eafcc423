/*
 * Supplies a grid cell for one Comment: it loads the comment's show image, then shows either a
 * like count or the author's avatar and name. The author branch is taken only when the comment has
 * a user with a non-empty userId; otherwise the user area is hidden and the like count is shown
 * when positive.
 */
package com.zenmerex.moxie.home.cardpreview.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import app.device.AppStorage
import app.glide.ImageLoader
import app.core.stats.TimeFormatter

import com.tellavo.framework.recyclerView.BaseFilterCementModel
import com.tellavo.framework.util.UIUtil
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.home.bean.Comment
import com.zenmerex.pep.R

class CardShowItemModel(val context: Context, cardShow: Comment) : BaseFilterCementModel<CardShowItemModel.ViewHolder>() {

    val comment = cardShow
    /**
     * Screen width minus the margin dimension on both sides; the dimension is truncated to whole
     * pixels before doubling, so a 1080 px screen with a 16 px margin gives 1048.
     */
    private val imgSize = UIUtil.getScreenWidth() - context.resources.getDimension(R.dimen.card_preview_show_margin).toInt() * 2
    /**
     * Half of imgSize, e.g. 524 for 1048; integer division drops any odd pixel.
     */
    private val itemImgSize =  imgSize / 2

    override fun bindData(holder: ViewHolder) {
        holder?.let {
            // showImage must be set; a null value throws here.
            val url = comment.showImage!!
            ImageLoader(url).into(it.cardShowImg)
            if (comment.user == null || TextUtils.isEmpty(comment.user!!.userId)) {
                it.userInfoLayout.visibility = View.GONE
                // Made visible first because a reused holder may still have it hidden from an
                // earlier bind; it is hidden again when the count is zero or negative.
                it.likeCountTv.visibility = View.VISIBLE
                val likeCount = comment.likeCount
                if (likeCount <= 0) {
                    it.likeCountTv.visibility = View.GONE
                } else {
                    it.likeCountTv.text = TimeFormatter.formatCount(AppStorage.getApplication(), likeCount)
                }
            } else {
                // Rows with an author never show the like count.
                it.likeCountTv.visibility = View.GONE
                it.userInfoLayout.visibility = View.VISIBLE
                val user = comment.user
                ImageLoader.loadAvatar(user.avatar, it.userAvatarImg, UIUtil.getDrawable(R.drawable.ic_default_portrait_circle))
                it.userNameTv.text = user.name
            }
        }
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<ViewHolder> {
        return CementAdapter.IViewHolderCreator {
            ViewHolder(it)
        }
    }

    override fun getBusinessId(): String? {
        return null
    }

    override fun getLayoutRes(): Int =
        R.layout.item_card_show

    class ViewHolder(itemView: View) : CementViewHolder(itemView) {
        val cardShowImg: ImageView = itemView.findViewById(R.id.cardShowImg)
        val likeCountTv = itemView.findViewById<TextView>(R.id.tv_like_count)
        val userInfoLayout = itemView.findViewById<LinearLayout>(R.id.ll_user_info)
        val userAvatarImg = itemView.findViewById<ImageView>(R.id.iv_user_avatar)
        val userNameTv = itemView.findViewById<TextView>(R.id.tv_user_name)

    }
}
