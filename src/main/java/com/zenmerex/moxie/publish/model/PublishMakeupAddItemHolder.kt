/*
 * Cement view holder that wraps an item view without looking up any child views.
 */
package com.zenmerex.moxie.publish.model

import android.view.View

import com.talvetra.framework.cement.CementViewHolder

class PublishMakeupAddItemHolder(
  itemView: View
) : CementViewHolder(itemView) {

}
