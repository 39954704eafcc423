/*
 * Holds the views of one action item row: the root layout, the icon and the name label. Each is
 * looked up once by id when the holder is created, so binding code can reuse them without
 * searching again.
 */
package com.zenmerex.moxie.fusion.model

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.pep.R

class ActionItemHolder(itemView: View) : CementViewHolder(itemView) {
    val itemRoot: RelativeLayout = itemView.findViewById(R.id.itemRoot)
    val icon: ImageView = itemView.findViewById(R.id.ivIcon)
    val name: TextView = itemView.findViewById(R.id.tvName)
}
