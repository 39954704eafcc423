/*
 * Holds a menu row's icon and name views, looked up once from the item view so that binding can
 * reuse them.
 */
package com.zenmerex.moxie.fusion.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.pep.R

class MenuItemHolder(itemView: View) : CementViewHolder(itemView) {
	val icon: ImageView = itemView.findViewById(R.id.ivIcon)
	val name: TextView = itemView.findViewById(R.id.tvName)
}
