package com.zenmerex.moxie.home.cardpreview.adapter

import android.view.View
import com.talvetra.framework.cement.CementViewHolder

class CardPreNoCommentHeaderItemModel {
    /**
     * The protected constructor keeps this holder from being built outside the class.
     */
    class ViewHolder protected constructor(itemView: View) : CementViewHolder(itemView)
}
