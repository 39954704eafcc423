package com.zenmerex.moxie.fusion.view

import android.view.View
import android.widget.TextView
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.pep.R

/**
 * Caches the description view for a discrete option row.
 */
class DiscreteViewHolder(itemView: View) : CementViewHolder(itemView) {

    val descText: TextView = itemView.findViewById(R.id.tvDesc)

}
