/*
 * View holder that looks up its item's icon image, name text and modify-indicator view once, when
 * the holder is constructed.
 */
package com.zenmerex.moxie.fusion.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.pep.R

class AdjustItemHolder(itemView: View) : CementViewHolder(itemView) {

    val icon: ImageView = itemView.findViewById(R.id.ivIcon)
    val name: TextView = itemView.findViewById(R.id.tvName)
    val modifyIndicator: View = itemView.findViewById(R.id.modifyIndicator)

}
