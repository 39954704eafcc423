/*
 * Cement view holder that caches a cover image and a close image found in its item view.
 */
package com.zenmerex.moxie.publish.model

import android.view.View
import android.widget.ImageView

import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.pep.R

class PublishMakeupDescItemHolder(
  itemView: View
): CementViewHolder(itemView) {

  /**
   * A layout without either id makes this non-null assignment throw at construction.
   */
  val ivCover: ImageView = itemView.findViewById(R.id.ivCover)
  val ivClose: ImageView = itemView.findViewById(R.id.ivClose)
}
