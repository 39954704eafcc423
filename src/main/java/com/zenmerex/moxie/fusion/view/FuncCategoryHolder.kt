/*
 * Holds a category item's name label and indicator view, looked up once when the holder is built
 * from its item view.
 */
package com.zenmerex.moxie.fusion.view

import android.view.View
import android.widget.TextView
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.pep.R

class FuncCategoryHolder(itemView: View) : CementViewHolder(itemView) {
    val nameView: TextView = itemView.findViewById(R.id.tvName)
    val indicatorView: View = itemView.findViewById(R.id.indicator)
}
