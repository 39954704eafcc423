package com.zenmerex.moxie.fusion.view

import android.view.View
import android.widget.ImageView
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.pep.R

/**
 * Caches the divider image, which is set from the drawable the DividerItem carries.
 */
class DividerItemHolder(itemView: View) : CementViewHolder(itemView) {

    val divider: ImageView = itemView.findViewById(R.id.ivDivider)

}
