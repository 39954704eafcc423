/*
 * A card for one makeup formula. The ViewHolder makes the cover a square a quarter of the screen
 * width minus 42dp wide. bindData loads the cover behind a rounded placeholder and picks a corner
 * label from the hair parameters: hairstyle takes precedence over hair colour, and the label is
 * hidden when neither is set. For diffing, two items are the same item when their formulas
 * serialize to identical Gson JSON, and their content always counts as unchanged.
 */
package com.zenmerex.moxie.home.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.device.AppStorage
import app.glide.ImageLoader
import app.util.CommonUtils
import com.tellavo.framework.recyclerView.BaseFilterCementModel
import com.tellavo.framework.util.ShapeBackgroundUtil
import com.tellavo.framework.util.UIUtil
import com.tellavo.framework.view.RoundRatioLayout
import com.google.gson.Gson
import com.growingio.android.sdk.autoburry.VdsAgent
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.db.entity.MakeupFormula
import com.zenmerex.moxie.fusion.bean.isNone
import com.zenmerex.pep.R
import android.graphics.Color

/**
 * 妆容配方条目。
 */
open class MakeupFormulaItemModel(
        var formula: MakeupFormula.Entity
) : BaseFilterCementModel<CementViewHolder>() {

    override fun getBusinessId(): String {
        return ""
    }

    override fun getLayoutRes(): Int {
        return R.layout.listitem_makeup_formula
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<ViewHolder> {
        return CementAdapter.IViewHolderCreator {
            ViewHolder(it)
        }
    }

    override fun bindData(holder: CementViewHolder) {
        val viewHolder = holder as ViewHolder
        // The placeholder is a card_holder_bg-coloured shape with 6dp corners, shown until the
        // cover loads.
        val background = AppStorage.application.resources.getColor(R.color.card_holder_bg)
        val radius = UIUtil.dip2px(6f)
        val placeholder = CommonUtils.createColoredShape(0, background)
        placeholder.cornerRadius = radius.toFloat()
        val imageLoader = ImageLoader(formula.makeupFormulaCover)
        imageLoader.placeholder = placeholder
        imageLoader.loadInto(viewHolder.ivCover)
        // hairStyle is checked first, so a formula with both hairStyle and hairColor set shows
        // only the hairstyle label, in purple.
        if(!formula.relatedParams.hairStyle.isNone){
            viewHolder.label.visibility = View.VISIBLE
            VdsAgent.onSetViewVisibility(viewHolder.label, View.VISIBLE)
            viewHolder.label.visibility = View.VISIBLE
            VdsAgent.onSetViewVisibility(viewHolder.label, View.VISIBLE)
            val radius = UIUtil.dip2px(17f)
            val shadow = UIUtil.dip2px(10f)
            // Passes the 17dp radius three times and the 10dp value once, with the same colour for
            // both colour arguments.
            viewHolder.label.background = ShapeBackgroundUtil.getRoundCornerDrawable(radius, radius, radius, shadow, Color.parseColor("#9C7EF1"), Color.parseColor("#9C7EF1"))
            viewHolder.label.text = "发型"
        }else if(!formula.relatedParams.hairColor.isNone){
            viewHolder.label.visibility = View.VISIBLE
            VdsAgent.onSetViewVisibility(viewHolder.label, View.VISIBLE)
            val radius = UIUtil.dip2px(17f)
            val shadow = UIUtil.dip2px(10f)
            viewHolder.label.background = ShapeBackgroundUtil.getRoundCornerDrawable(radius, radius, radius, shadow, Color.parseColor("#F17ED1"), Color.parseColor("#F17ED1"))
            viewHolder.label.text = "发色"
        }else{
            // Holders are recycled, so hiding is required here; otherwise the previous formula's
            // label would stay visible.
            viewHolder.label.visibility = View.GONE
            VdsAgent.onSetViewVisibility(viewHolder.label, View.GONE)
        }
    }

    override fun isItemTheSame(item: CementModel<*>): Boolean {
        return if (item is MakeupFormulaItemModel) {
            // Builds two new Gson instances and compares the full JSON, so a change to any
            // serialized field makes this a different item; any other model type is never the same
            // item.
            Gson().toJson(item.formula) == Gson().toJson(formula)
        } else {
            false
        }
    }

    override fun isContentTheSame(item: CementModel<*>): Boolean {
        // Always true: once two items match by JSON there is nothing left to differ, so a matched
        // item is never rebound for content.
        return true
    }

    class ViewHolder(itemView: View) : CementViewHolder(itemView) {

        val coverContainer: RoundRatioLayout = itemView.findViewById(R.id.ivCoverContainer)
        val coverImage: ImageView = itemView.findViewById(R.id.ivCover)
        val labelView: TextView = itemView.findViewById(R.id.tvLabel)
        val ivCover get() = coverImage
        val label get() = labelView

        init {
            // For example, with a 1080px screen and density 3: (1080 - 126) / 4 = 238.5, which
            // truncates to a 238px square.
            val itemWidth = (UIUtil.getScreenWidth() - UIUtil.dip2px(42f)) / 4f
            coverContainer.layoutParams = coverContainer.layoutParams.apply {
                height = itemWidth.toInt()
                width = itemWidth.toInt()
            }
        }
    }
}
