/*
 * Holds the views of one r_item_beauty row for BeautyModel to bind.
 */
package com.tellavo.zao.recorder.beautypanel.model

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.tellavo.zao.recorder.R
import com.talvetra.framework.cement.CementViewHolder

/**
 * Lookups run once per holder; findViewById gives null when a layout lacks an id, so every field
 * is nullable and binds use safe calls.
 */
class ViewHolder(itemView: View) : CementViewHolder(itemView) {
    val imgContainer: ViewGroup? = itemView.findViewById(R.id.v_img_container)
    val beautyImg: ImageView? = itemView.findViewById(R.id.iv_beauty_item_cover)
    val beautyNameTv: TextView? = itemView.findViewById(R.id.tv_beauty_item_name)
    val selectedMask: ViewGroup? = itemView.findViewById(R.id.v_beauty_item_mask)
    val regulateIndicator : View? = itemView.findViewById(R.id.v_beauty_item_indicator)
}
