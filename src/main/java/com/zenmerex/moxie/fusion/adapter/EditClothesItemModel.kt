/*
 * Binds one Card into a grid cell whose cover is three to a row, with a 3:4 width-to-height ratio.
 * The cell shows the preview image and the name. A label appears only when topIcon is non-empty,
 * and that visibility is also passed to VdsAgent. The Cement framework builds ViewHolder through
 * getViewHolderCreator and then calls bindData with it.
 */
package com.zenmerex.moxie.fusion.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.glide.ImageLoader
import com.tellavo.framework.ext.getDp
import com.tellavo.framework.util.UIUtil
import com.tellavo.framework.view.RoundRatioLayout
import com.growingio.android.sdk.autoburry.VdsAgent
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.home.bean.Card
import com.zenmerex.pep.R

class EditClothesItemModel constructor(val card: Card) : CementModel<EditClothesItemModel.ViewHolder>() {
	override fun getLayoutRes(): Int = R.layout.item_edit_panel_clothes

	override fun bindData(holder: ViewHolder) {
		holder.apply {
			// The screen width minus 39dp, split three ways: with a 1080 px screen and getDp(39)
			// yielding 117 px, width = 963 / 3 = 321.
			val width = (UIUtil.getScreenWidth() - getDp(39)).toFloat() / 3f
			// Height is four thirds of the width, so a width of 321 gives 428.
			val height = 4 / 3f * width
			ivCoverContainer.apply {
				val lp = layoutParams as ViewGroup.LayoutParams
				lp.width = width.toInt()
				// toInt truncates, so fractional pixels are dropped rather than rounded.
				lp.height = height.toInt()
				// The params are assigned back to the view, which lets it pick up the new size.
				layoutParams = lp
			}
			ImageLoader(card.previewImgUrl).into(ivCover)
			tvDesc.text = card.name
			val labelVisibility =
					if (card.topIcon.isNullOrEmpty()) View.GONE else View.VISIBLE
			ivVipLable.visibility = labelVisibility
			// VdsAgent is given the same visibility value that was just applied to the label.
			VdsAgent.onSetViewVisibility(ivVipLable, labelVisibility)
		}
	}

	override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<ViewHolder> {
		return CementAdapter.IViewHolderCreator { ViewHolder(it) }
	}

	class ViewHolder constructor(itemView: View) : CementViewHolder(itemView) {
		val ivCover = itemView.findViewById<ImageView>(R.id.iv_cover)
		val ivVipLable = itemView.findViewById<ImageView>(R.id.iv_label)
		val tvDesc = itemView.findViewById<TextView>(R.id.tv_desc)
		val ivCoverContainer: RoundRatioLayout = itemView.findViewById(R.id.ivCoverContainer)
	}
}
