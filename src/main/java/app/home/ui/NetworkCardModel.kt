/*
 * Binds a NetworkCard into the shared card layout as a two-column tile. The tile width is derived
 * from the screen width, and the height follows the image's aspect ratio. The avatar, like count
 * and make-up test views are always hidden, and the description and label show only when data is
 * present. Glide loads the preview at exactly the tile size, with a rounded colored shape as both
 * placeholder and error image.
 */
package app.home.ui

import android.graphics.Color
import android.view.View
import app.device.AppStorage
import app.util.CommonUtils
import com.bumptech.glide.Glide
import com.tellavo.framework.recyclerView.BaseFilterCementModel
import com.tellavo.framework.util.ShapeBackgroundUtil
import com.tellavo.framework.util.UIUtil
import com.talvetra.framework.cement.CementAdapter
import com.zenmerex.moxie.home.adapter.CardItemModel
import com.zenmerex.moxie.home.bean.NetworkCard
import com.zenmerex.pep.R

class NetworkCardModel(var card: NetworkCard) : BaseFilterCementModel<CardItemModel.ViewHolder>() {

    override fun getLayoutRes(): Int {
        return R.layout.listitem_card
    }

    override fun bindData(holder: CardItemModel.ViewHolder) {
        // 设置卡片宽高
        val layoutParams = holder.container.layoutParams
        // Half of the screen width after 39 dp is taken off. For example, a 1080 px screen with 39
        // dp equal to 117 px gives a width of about 481 px.
        val desiredWidth = ((UIUtil.getScreenWidth() - UIUtil.dip2px(39f)) / 2).toFloat()
        var desiredHeight = desiredWidth
        // If either image dimension is zero or missing, the tile stays square. A 600x900 image
        // gives a ratio of 1.5, so a 481 px width becomes about 721 px tall.
        if (card.network.height > 0 && card.network.width > 0) {
            val ratio = 1f * card.network.height / card.network.width
            desiredHeight = desiredWidth * ratio
        }
        layoutParams.width = desiredWidth.toInt()
        layoutParams.height = desiredHeight.toInt()
        holder.container.layoutParams = layoutParams
        holder.avatarLayout.visibility = View.GONE
        holder.likeCountView.visibility = View.GONE
        holder.makeupTestView.visibility = View.GONE
        if (card.comment.isNullOrEmpty()) {
            holder.descView.visibility = View.GONE
        } else {
            holder.descView.visibility = View.VISIBLE
            holder.descView.text = card.comment
        }
        val color = AppStorage.application.resources.getColor(R.color.card_holder_bg)
        val round = UIUtil.dip2px(12f)
        // This drawable is both the placeholder and the error image, so a failed load leaves a
        // rounded tile in the card_holder_bg color.
        val drawable = CommonUtils.createColoredShape(0, color)
        drawable.cornerRadius = round.toFloat()
        Glide.with(holder.coverImage)
            .load(card.previewImgUrl)
            .skipMemoryCache(false)
            .override(desiredWidth.toInt(), desiredHeight.toInt())
            .placeholder(drawable).error(drawable)
            .into(holder.coverImage)
        // The label shows only when isDisplay is explicitly true. A missing label or a null
        // isDisplay hides it.
        if (card.label != null && card.label?.isDisplay != null && card.label?.isDisplay!!) {
            holder.labelView.visibility = View.VISIBLE
            holder.labelView.background = ShapeBackgroundUtil.getRoundCornerDrawable(UIUtil.dip2px(16f), Color.parseColor("#F5D046"))
            holder.labelView.text = card.label?.name
        } else {
            holder.labelView.visibility = View.GONE
        }
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<CardItemModel.ViewHolder> {
        return CementAdapter.IViewHolderCreator { CardItemModel.ViewHolder(it) }
    }

    override fun getBusinessId(): String {
        // The preview URL serves as the card's identity, so two cards with the same URL get the
        // same business id.
        return card.previewImgUrl
    }

    companion object
}
