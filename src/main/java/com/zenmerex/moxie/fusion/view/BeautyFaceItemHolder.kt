/*
 * Holds a beauty-face row's views, finding its modifyIndicator child once when the holder is
 * built.
 */
package com.zenmerex.moxie.fusion.view

import android.view.View
import com.zenmerex.moxie.fusion.bean.BeautyFaceFuncItem
import app.editor.panel.PanelItemViewHolder
import com.zenmerex.pep.R

class BeautyFaceItemHolder(itemView: View) : PanelItemViewHolder<BeautyFaceFuncItem>(itemView) {

    val modifyIndicator: View = itemView.findViewById(R.id.modifyIndicator)

}
