/*
 * Binds one makeup card into a list cell. bindData sizes the cover container to a fixed width,
 * with a height that keeps the preview image's aspect ratio. It then loads the preview with Glide
 * at that size, and shows a title only for cards that are not network cards. equals and hashCode
 * both use the preview image URL, so two models with the same URL count as equal.
 */
package com.zenmerex.moxie.home.adapter

import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.device.AppStorage
import app.util.CommonUtils
import com.bumptech.glide.Glide
import com.tellavo.framework.recyclerView.BaseFilterCementModel
import com.tellavo.framework.util.UIUtil
import com.tellavo.framework.view.RoundRatioLayout
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.home.bean.BaseMakeupCard
import com.zenmerex.moxie.home.bean.Card
import com.zenmerex.moxie.home.bean.NetworkCard
import com.zenmerex.pep.R

open class MakeupItemModel @JvmOverloads constructor(
    var card: BaseMakeupCard,
    val columnCount: Int = 1,
    val isNetworkCard: Boolean = false,
    loadType: Int = 0,
    val skipMemoryCache: Boolean = false,
    needRectRadius: Boolean = false,
    mHaveSelectedMark: Boolean = false
) : BaseFilterCementModel<CementViewHolder>() {

    companion object {

    }

    override fun bindData(holder: CementViewHolder) {
        val viewHolder = holder as ViewHolder
        val imageContainer = viewHolder.coverContainer
        val imgView = viewHolder.cover
        // Size comes from the network sub-object when isNetworkCard is true and from the preview
        // fields otherwise; a card whose class does not match the flag throws ClassCastException
        // here.
        val imgW: Int = if (isNetworkCard) (card as NetworkCard).network.width else (card as Card).previewImgW
        val imgH: Int = if (isNetworkCard) (card as NetworkCard).network.height else (card as Card).previewImgH
        val radius = UIUtil.dip2px(12f)
        // If dip2px(37f) gives 111px on a 1080px-wide screen, the width is (1080 - 111) / 2 =
        // 484px by integer division.
        val containerW = ((UIUtil.getScreenWidth() - UIUtil.dip2px(37f)) / 2)
        // If either dimension is 0 the cell is square. Otherwise height scales with width: a
        // 600x900 preview in a 484px cell gives 900 * 484 / 600 = 726px.
        val containerH = if (imgW == 0 || imgH == 0) {
            containerW.toFloat()
        } else {
            imgH.toFloat() * containerW / imgW
        }

        imageContainer.run {
            val layoutParams = imageContainer.layoutParams
            layoutParams.width = containerW.toInt()
            layoutParams.height = containerH.toInt()
            setLayoutParams(layoutParams)
        }

        imgView.scaleType = ImageView.ScaleType.CENTER_CROP
        val errorIcon: Int = R.color.card_holder_bg
        val context = AppStorage.application
        val color = context.resources.getColor(errorIcon)
        // One shape, rounded to 12dp and built from transparent and the card holder color, is used
        // as both placeholder and error drawable, so a failed load still shows a rounded block.
        val jshape = CommonUtils.createColoredShape(Color.TRANSPARENT, color)
        jshape.cornerRadius = radius.toFloat()
        // Glide decodes at exactly the container size. skipMemoryCache lets the caller skip
        // Glide's memory cache for this load.
        Glide.with(viewHolder.cover).load(card.previewImgUrl)
            .skipMemoryCache(skipMemoryCache).override(containerW.toInt(), containerH.toInt()).placeholder(jshape).error(jshape)
            .into(imgView)

        // Cells are recycled, so visibility is set on both branches; otherwise a network card
        // could keep a title from an earlier Card.
        if (isNetworkCard) {
            viewHolder.desc.visibility = View.GONE
        } else {
            viewHolder.desc.visibility = View.VISIBLE
            viewHolder.desc.text = (card as Card).title
        }
        viewHolder.likeCount.visibility = View.GONE
        viewHolder.avatarLayout.visibility = View.GONE
        viewHolder.userAvatar.visibility = View.GONE
        viewHolder.makeupTest.visibility = View.GONE
    }

    /**
     * This needs the exact same runtime class, so a subclass instance never equals a
     * MakeupItemModel with the same URL. Two null URLs count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MakeupItemModel

        return this.getBusinessId() == other.getBusinessId()
    }

    override fun getBusinessId(): String? {
        return card.previewImgUrl
    }

    override fun hashCode(): Int {
        // Matches equals; a null id hashes to 0.
        return getBusinessId()?.hashCode() ?: 0
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<ViewHolder> {
        return CementAdapter.IViewHolderCreator { itemView -> ViewHolder(itemView) }
    }

    class ViewHolder(itemView: View) : CementViewHolder(itemView) {
        val coverContainer: RoundRatioLayout = itemView.findViewById(R.id.ivCoverContainer)
        val cover = itemView.findViewById<ImageView>(R.id.iv_cover)
        val desc = itemView.findViewById<TextView>(R.id.tv_desc)
        val likeCount = itemView.findViewById<TextView>(R.id.tv_like_count)
        val avatarLayout = itemView.findViewById<FrameLayout>(R.id.fl_avatar_layout)
        val userAvatar = itemView.findViewById<ImageView>(R.id.iv_user_avatar)
        val makeupTest = itemView.findViewById<TextView>(R.id.tv_makeup_test)
    }

    override fun getLayoutRes(): Int {
        return R.layout.listitem_makeup
    }
}
