/*
 * Placeholder row for the card preview comment list that inflates item_card_show_comment_empty and
 * binds no data.
 */
package com.zenmerex.moxie.home.cardpreview.adapter

import android.view.View
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.pep.R

class CardShowCommentEmptyItemModel() : CementModel<CardShowCommentEmptyItemModel.ViewHolder>() {
	override fun getLayoutRes(): Int {
		return R.layout.item_card_show_comment_empty
	}

	override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<ViewHolder> {
		return CementAdapter.IViewHolderCreator { itemView -> ViewHolder(itemView) }
	}


	/**
	 * Holds no view references because the model never binds anything.
	 */
	class ViewHolder(rootView: View) : CementViewHolder(rootView) {


	}


}
