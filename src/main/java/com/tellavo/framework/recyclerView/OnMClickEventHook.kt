/*
 * An abstract click hook: it passes duration (default 1000) to MClickListener and forwards each
 * click to onClick with the holder's current position and model.
 */
package com.tellavo.framework.recyclerView

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.tellavo.framework.ext.MClickListener
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.framework.cement.eventhook.OnClickEventHook

abstract class OnMClickEventHook<VH : CementViewHolder>(clazz: Class<VH>, val duration: Long = 1000) :
    OnClickEventHook<VH>(clazz) {
    override fun onEvent(view: View, viewHolder: VH, adapter: CementAdapter) {
        view.setOnClickListener(object : MClickListener(duration) {
            override fun onSingleClick(view: View) {
                // The position is read when the click happens, not when the hook was set, so it
                // matches where the holder is now.
                val adapterPosition = viewHolder.adapterPosition
                val model = adapter.getModel(adapterPosition)

                // A click whose holder has no position or whose model is missing is dropped
                // without calling onClick.
                if (adapterPosition != RecyclerView.NO_POSITION && model != null) {
                    onClick(view, viewHolder, adapterPosition, model)
                }
            }
        })
    }
}
