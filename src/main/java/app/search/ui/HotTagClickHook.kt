/*
 * Click hook for hot tag cells, binding each cell's whole item view and passing a clicked tag's
 * word to the parent fragment.
 */
package app.search.ui

import android.view.View
import com.tellavo.framework.recyclerView.OnMClickEventHook
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.search.adapter.ImageSearchTagItemModel
import com.zenmerex.moxie.search.view.ImageSearchHotTagFragment

class HotTagClickHook(val fragment: ImageSearchHotTagFragment, clazz: Class<CementViewHolder>) : OnMClickEventHook<CementViewHolder>(clazz, 1000L) {
    override fun onBindMany(viewHolder: CementViewHolder): List<View> {
        return listOf(viewHolder.itemView)
    }

    override fun onClick(
        v: View,
        holder: CementViewHolder,
        position: Int,
        model: CementModel<*>
    ) {
        if (model is ImageSearchTagItemModel) {
            (fragment.parentFragment as HotTagListener).onTagSelected(model.word)
        }
    }
}
