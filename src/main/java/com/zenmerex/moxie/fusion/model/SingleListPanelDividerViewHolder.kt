/*
 * Holder for a divider row; it keeps no views or state.
 */
package com.zenmerex.moxie.fusion.model

import android.view.View
import com.talvetra.framework.cement.CementViewHolder

class SingleListPanelDividerViewHolder(itemView: View) : CementViewHolder(itemView) {

}
