/*
 * Builds the top row of a card preview: a large show image sized to the screen width, a smaller
 * card image, and a like counter. bindData computes the image height from the CardShow's stored
 * dimensions, applies it to the container and the show image, loads both images through Glide,
 * then fills the like text and icon. Tapping the like area goes through the companion's
 * onLikeClicked, which hands a like listener to the login check and casts this model's context to
 * Activity, so the context must be one.
 */
package com.zenmerex.moxie.home.cardpreview.adapter

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import app.glide.GlideRequests
import app.core.stats.TimeFormatter
import app.comment.detail.action.FusionServiceFactory
import app.cardpreview.item.BuyerShowLikeClickListener
import app.login.LoginGuard

import com.bumptech.glide.Glide
import com.tellavo.framework.recyclerView.BaseFilterCementModel
import com.tellavo.framework.util.UIUtil
import com.tellavo.zao.recorder.RecorderUtil
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.home.cardpreview.bean.CardShow
import com.zenmerex.pep.R

class CardShowImgHeaderItemModel(val context: Context, showImgUrl: String, val clipId: String, var cardShow: CardShow) : BaseFilterCementModel<CardShowImgHeaderItemModel.ViewHolder>() {

    val fusionService by lazy {
        FusionServiceFactory()
    }

    override fun bindData(holder: ViewHolder) {
        holder?.let {
            val imgW = cardShow.imageWidth.toFloat()
            val imgH = cardShow.imageHeight.toFloat()
            // Height-to-width ratio of the source image; a zero width makes it infinite for a
            // positive height, which then falls into the capped branch.
            val r = imgH / imgW
            // Tall images are capped at 1.5 times the screen width, and others keep their aspect
            // ratio at full width: on a 1080 px screen a 1000×2000 image (ratio 2) gets 1620 px,
            // while a 1000×800 image gets 800×1080/1000 = 864 px.
            val imgHeight = if (r > 1.5F) {
                (UIUtil.getScreenWidth() * 3f / 2f).toInt()
            } else {
                (imgH * UIUtil.getScreenWidth() / imgW).toInt()
            }

            it.containerLayout.layoutParams.height = imgHeight
            it.cardShowImg.layoutParams.width = UIUtil.getScreenWidth()
            it.cardShowImg.layoutParams.height = imgHeight
            it.cardShowImg.scaleType = ImageView.ScaleType.CENTER_CROP
            (Glide.with(context) as GlideRequests).load(cardShow.image).into(it.cardShowImg)
            // Type 1 cards fill and crop the card image; any other type is scaled down to fit
            // whole.
            it.cardImg.scaleType = if (cardShow.type == 1) ImageView.ScaleType.CENTER_CROP else ImageView.ScaleType.CENTER_INSIDE
            (Glide.with(context) as GlideRequests).load(cardShow.previewImgUrl).into(it.cardImg)
            // 点赞相关
            val show = cardShow
            val likeLayout = it.likeCountLayout
            val likeCountTv = it.likeTv
            val likeImg = it.likeImg
            // A zero count shows the plain like label instead of a number.
            if (show.likeCount == 0) {
                likeCountTv.text = RecorderUtil.getString(R.string.buyer_show_detail_like)
            } else {
                likeCountTv.text = TimeFormatter.formatCount(context, show.likeCount)
            }
            if (show.isLike) {
                likeImg.setImageResource(R.drawable.icon_card_detail_like)
            } else {
                likeImg.setImageResource(R.drawable.icon_card_show_unlike)
            }

            // The listener captures show and the text view and icon from this bind, so the click
            // acts on the views bound here.
            likeLayout.setOnClickListener {
                onLikeClicked(this, show, likeCountTv, likeImg, it)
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
        R.layout.item_card_show_preview_img_header

    class ViewHolder(itemView: View) : CementViewHolder(itemView) {
        val containerLayout: FrameLayout = itemView.findViewById(R.id.preContainerLayout)
        val cardImg: ImageView = itemView.findViewById(R.id.cardImg)
        val cardShowImg: ImageView = itemView.findViewById(R.id.cardShowImg)
        val likeCountLayout: View = itemView.findViewById(R.id.likeCountLayout)
        val likeImg: ImageView = itemView.findViewById(R.id.likeImg)
        val likeTv: TextView = itemView.findViewById(R.id.likeTv)
    }


    companion object {
        private fun onLikeClicked(adapterModel: CardShowImgHeaderItemModel, show: CardShow, likeCountTv: TextView, likeImg: ImageView, view: View) {
            LoginGuard.checkLogin(adapterModel.context as Activity, BuyerShowLikeClickListener(show, likeCountTv, adapterModel, likeImg))
        }
    }
}
