/*
 * Shows beauty categories as a list of names and highlights the row whose categoryId equals
 * selectedCategoryId. The categories list must be assigned before the RecyclerView asks for the
 * item count. A tap on a row that is not highlighted passes that row's position to SelectListener.
 * The adapter never changes selectedCategoryId itself, so the caller sets it and refreshes the
 * list.
 */
package com.zenmerex.moxie.fusion.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.growingio.android.sdk.autoburry.VdsAgent
import com.zenmerex.moxie.fusion.bean.BeautyPanelTargetCategory
import com.zenmerex.pep.R

class BeautyCategoryAdapter(private val selectListener: SelectListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
	/**
	 * lateinit: reading it before assignment, for example in getItemCount, throws
	 * UninitializedPropertyAccessException.
	 */
	lateinit var categories: ArrayList<BeautyPanelTargetCategory>
	var selectedCategoryId: String? = null

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		return CategoryViewHolder(
			LayoutInflater.from(parent.context).inflate(
				R.layout.item_beauty_category, parent, false
			),
			selectListener
		)
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		val category = categories[position]
		(holder as CategoryViewHolder).tvCategoryName.text = category.categoryName
		// TextUtils.equals treats two nulls as equal, so a category with a null id is highlighted
		// while selectedCategoryId is null.
		holder.tvCategoryName.isSelected = TextUtils.equals(selectedCategoryId, category.categoryId)
	}

	override fun getItemCount(): Int = categories.size

	private class CategoryViewHolder(itemView: View, selectListener: SelectListener?) : RecyclerView.ViewHolder(itemView) {
		val tvCategoryName: TextView = itemView.findViewById(R.id.tv_category_name)

		init {
			itemView.setOnClickListener {
				VdsAgent.clickOn(it)
				// A tap on the highlighted row is ignored, so a repeated tap does not report the
				// same selection again.
				if (!tvCategoryName.isSelected) selectListener?.onSelect(adapterPosition)
			}
		}
	}

	interface SelectListener {
		fun onSelect(position: Int)
	}
}
