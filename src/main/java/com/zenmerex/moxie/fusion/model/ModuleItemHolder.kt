/*
 * Keeps a module row's icon, name and indicator views, each looked up once by id when the holder
 * is built from its row view.
 */
package com.zenmerex.moxie.fusion.model

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.pep.R

class ModuleItemHolder(itemView: View) : CementViewHolder(itemView) {
    val icon: ImageView = itemView.findViewById(R.id.ivIcon)
    val nameText: TextView = itemView.findViewById(R.id.tvName)
    val indicator: View = itemView.findViewById(R.id.indicator)
}
