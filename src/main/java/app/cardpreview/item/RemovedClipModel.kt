/*
 * Binds a removed clip's placeholder into a staggered grid. The cell spans all columns, its ratio
 * depends on the card type, and the removed title and description are shown.
 */
package app.cardpreview.item

import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.zenmerex.moxie.home.cardpreview.adapter.ClipRemovedViewHolder
import com.zenmerex.moxie.home.cardpreview.bean.CardDetail
import com.zenmerex.pep.R

class RemovedClipModel(val card: CardDetail) : CementModel<ClipRemovedViewHolder>() {
    override fun bindData(holder: ClipRemovedViewHolder) {
        (holder.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams).isFullSpan = true
        // Type 2 uses ratio 2f/3f, about 0.667, and any other type uses 1f.
        val ratio = if (card.type == 2) 2f / 3f else 1f
        holder.roundRatioLayout?.setRatio(ratio)
        // A null title or description shows as an empty string.
        holder.titleTv?.text = card.removedTitle ?: ""
        holder.descTv?.text = card.removedDesc ?: ""
    }

    override fun getLayoutRes(): Int = R.layout.item_clip_removed_detail

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<ClipRemovedViewHolder> {
        return CementAdapter.IViewHolderCreator { ClipRemovedViewHolder(it) }
    }
}
