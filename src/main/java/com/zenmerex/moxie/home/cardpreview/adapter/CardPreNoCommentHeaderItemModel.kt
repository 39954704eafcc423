package com.zenmerex.moxie.home.cardpreview.adapter

import com.talvetra.framework.cement.CementViewHolder

class CardPreNoCommentHeaderItemModel {
    /**
     * The protected no-arg constructor passes a null view, so this holder cannot be built from
     * outside the class.
     */
    class ViewHolder protected constructor() : CementViewHolder(null)
}
