/*
 * Holds the icon, background icon and name views of one action item row, each looked up once, for
 * a Cement list adapter to bind.
 */
package com.zenmerex.moxie.fusion.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.pep.R

class ActionItemHolder(itemView: View) : CementViewHolder(itemView) {

    val icon: ImageView = itemView.findViewById(R.id.ivIcon)
    val bgIcon: ImageView = itemView.findViewById(R.id.ivBgIcon)
    val name: TextView = itemView.findViewById(R.id.tvName)
}
