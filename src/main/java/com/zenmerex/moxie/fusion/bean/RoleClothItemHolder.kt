/*
 * Caches the cover image, selection border and cloth name views of one list row, each found once
 * by id when the holder is built.
 */
package com.zenmerex.moxie.fusion.bean

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.pep.R

class RoleClothItemHolder(itemView: View) : CementViewHolder(itemView) {
    val ivCover: ImageView = itemView.findViewById(R.id.ivCover)

    val border: View = itemView.findViewById(R.id.border)
    val tvClothName: TextView = itemView.findViewById(R.id.tvClothName)

}
