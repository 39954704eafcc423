/*
 * Keeps the share row's container, icon and name views, each looked up once by id when the holder
 * is built. The class is open, so other holders can extend it.
 */
package com.zenmerex.moxie.fusion.model

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.pep.R

open class EditorShareItemHolder(itemView: View) : CementViewHolder(itemView) {
    val shareContainer: View = itemView.findViewById(R.id.shareContainer)
    val icon: ImageView = itemView.findViewById(R.id.ivIcon)
    val nameText: TextView = itemView.findViewById(R.id.tvName)
}
