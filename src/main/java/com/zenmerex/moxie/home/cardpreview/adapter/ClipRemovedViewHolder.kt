/*
 * Holds the views of a removed-clip row: a RoundRatioLayout container, an image, a title and a
 * description, each looked up once by id when the holder is created; it sets no content itself.
 */
package com.zenmerex.moxie.home.cardpreview.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.tellavo.framework.view.RoundRatioLayout
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.pep.R

class ClipRemovedViewHolder(itemView: View) : CementViewHolder(itemView) {
    val roundRatioLayout = itemView.findViewById<RoundRatioLayout>(R.id.rrlContainer)
    val imageView = itemView.findViewById<ImageView>(R.id.ivRemoved)
    val titleTv = itemView.findViewById<TextView>(R.id.tvTitle)
    val descTv = itemView.findViewById<TextView>(R.id.tvDesc)
}
