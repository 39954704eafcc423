package com.zenmerex.moxie.fusion.model

import android.view.View
import com.talvetra.framework.cement.CementViewHolder

/**
 * Holder with a protected constructor taking its item view.
 */
class RoleItemViewHolder protected constructor(itemView: View) : CementViewHolder(itemView) {

}
