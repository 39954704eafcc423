/*
 * Binds one template card into a list row. bindData sizes the cover container to a 3:4 box based
 * on half the screen width, loads the preview into it with Glide, and shows or hides the usage
 * count and the label. Each visibility change is also passed to VdsAgent. The ViewHolder looks up
 * its five views once per created row, and bindData refills them on every bind. Equality and hash
 * use only the template id, so two models for the same template compare equal.
 */
package com.zenmerex.moxie.home.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import app.device.AppStorage
import app.core.stats.TimeFormatter
import app.util.CommonUtils

import com.bumptech.glide.Glide
import com.tellavo.framework.recyclerView.BaseFilterCementModel
import com.tellavo.framework.util.ColorUtils
import com.tellavo.framework.util.ShapeBackgroundUtil
import com.tellavo.framework.util.UIUtil
import com.tellavo.framework.view.RoundRatioLayout
import com.growingio.android.sdk.autoburry.VdsAgent
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.home.bean.TemplateCardInfo
import com.zenmerex.pep.R

open class TemplateCardItemModel(var cardInfo: TemplateCardInfo) : BaseFilterCementModel<TemplateCardItemModel.ViewHolder>() {

    override fun bindData(holder: ViewHolder) {
        val colorBg = AppStorage.getApplication().resources.getColor(R.color.card_holder_bg)
        val radius = UIUtil.dip2px(12f)
        // One rounded shape serves as both the loading placeholder and the error image, so a
        // failed load looks the same as a pending one.
        val placeHolder = CommonUtils.createColoredShape(Color.TRANSPARENT, colorBg)
        placeHolder.setCornerRadius(radius.toFloat())
        // Width is computed in integer pixels before conversion
        val coverWidth = ((UIUtil.getScreenWidth() - UIUtil.dip2px(39f)) / 2).toFloat()
        // Example: on a 1080 px screen where dip2px(39f) returns 117, the width is (1080 - 117) /
        // 2 = 481 and the height is 641.33, which becomes 641 in refreshCoverContainer.
        val coverHeight = 4f / 3f * coverWidth
        refreshCoverContainer(holder, coverWidth, coverHeight)
        Glide.with(holder.ivCover)
                .load(cardInfo.previewImgUrl)
                .placeholder(placeHolder)
                .error(placeHolder)
                .into(holder.ivCover)
        holder.descView.text = cardInfo.template.templateName

        // A usage of zero or less hides the count view entirely.
        if (cardInfo.usage > 0) {
            holder.userCountView.visibility = View.VISIBLE
            VdsAgent.onSetViewVisibility(holder.userCountView, View.VISIBLE)
            // The formatted count is followed by a fixed suffix.
            holder.userCountView.text = "${TimeFormatter.formatCount(AppStorage.getApplication(), cardInfo.usage)}人试穿"
        } else {
            holder.userCountView.visibility = View.GONE
            VdsAgent.onSetViewVisibility(holder.userCountView, View.GONE)
        }
        // The label shows only when it is present and flagged for display. A null label color is
        // passed as an empty string together with a fixed fallback color.
        if (cardInfo.label != null && cardInfo.label?.isDisplay == true) {
            holder.labelView.visibility = View.VISIBLE
            VdsAgent.onSetViewVisibility(holder.labelView, View.VISIBLE)
            holder.labelView.background = ShapeBackgroundUtil.getRoundCornerDrawable(UIUtil.dip2px(16f),
                    ColorUtils.parseColor(cardInfo.label?.color ?: "", Color.parseColor("#F5D046")))
            holder.labelView.text = cardInfo.label?.name
        } else {
            holder.labelView.visibility = View.GONE
            VdsAgent.onSetViewVisibility(holder.labelView, View.GONE)
        }
    }

    /**
     * Both sizes are truncated to int, and the params are assigned back so the container picks up
     * the new size.
     */
    private fun refreshCoverContainer(holder: ViewHolder, coverWidth: Float, coverHeight: Float) {
        val clipLayoutParams = holder.coverContainer.layoutParams
        clipLayoutParams.width = coverWidth.toInt()
        clipLayoutParams.height = coverHeight.toInt()
        holder.coverContainer.layoutParams = clipLayoutParams
    }

    override fun getLayoutRes(): Int = R.layout.listitem_template_card

    /**
     * Only the business id is compared, so models that differ in other fields are still equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TemplateCardItemModel

        if (getBusinessId() != other.getBusinessId()) return false

        return true
    }

    override fun hashCode(): Int {
        // A null template id hashes to 0, which is consistent with equals treating two null ids as
        // equal.
        return getBusinessId()?.hashCode() ?: 0
    }

    override fun getBusinessId(): String? = cardInfo.template.templateId

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<ViewHolder> =
            CementAdapter.IViewHolderCreator { ViewHolder(it) }

    class ViewHolder(itemView: View) : CementViewHolder(itemView) {
        val coverContainer: RoundRatioLayout = itemView.findViewById(R.id.ivCoverContainer)
        val ivCover: ImageView = itemView.findViewById(R.id.iv_cover)
        val descView: TextView = itemView.findViewById(R.id.tv_desc)
        val userCountView: TextView = itemView.findViewById(R.id.tv_user_count)
        val labelView: TextView = itemView.findViewById(R.id.tv_label)
    }
}
