package com.zenmerex.moxie.fusion.model

import android.view.View
import com.talvetra.framework.cement.CementViewHolder

/**
 * Holder of a row view; the adapter makes it with the row view.
 */
class EditorCategoryViewHolder(itemView: View) : CementViewHolder(itemView) {

}
