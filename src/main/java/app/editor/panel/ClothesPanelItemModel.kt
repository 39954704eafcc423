/*
 * Each bind runs the base binding, loads or clears the tag, then swaps its fraction observer for
 * one bound to the current holder, which maps the fraction into the start-end window to set the
 * name's top margin.
 */
package app.editor.panel

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.zenmerex.moxie.fusion.bean.ClipTarget
import com.zenmerex.moxie.fusion.view.ClothesPanelV3
import com.zenmerex.pep.R

/**
 * A clip target in ClothesPanelV3's clothes row: its cover, name (on the target's colour) and top
 * tag icon. Like the effect items beside it, the item follows the panel's scroll fraction (0: the
 * clothes row is enlarged, 1: the effects row is): between [fractionStart] and [fractionEnd] the
 * name's gap under the cover moves from [nameTopMargin] to [titleTopMargin].
 */
class ClothesPanelItemModel(
    val viewModel: ClothesPanelV3,
    val fractionStart: Float,
    val fractionEnd: Float,
    val nameTopMargin: Int,
    val titleTopMargin: Int,
    uiParams: UiParams,
    data: ClipTarget,
    id: Long,
    title: String?,
    previewPath: String?,
    selected: Boolean,
    val tagUrl: String?
) : PanelItemModel<ClipTarget>(id, data, title, previewPath, null, uiParams, selected, extraTag = tagUrl) {
    // held so a rebind can remove it
    private var fractionObserver: Observer<Float>? = null

    override fun getLayoutRes(): Int {
        return R.layout.item_panel_style_cloth
    }

    override fun bindData(holder: PanelItemViewHolder<ClipTarget>) {
        super.bindData(holder)
        val tag = holder.itemView.findViewById<ImageView>(R.id.iv_label)
        if (tagUrl.isNullOrEmpty()) {
            // Clearing cancels a load pending from the view's previous item, so a recycled view
            // shows no stale tag.
            Glide.with(tag).clear(tag)
            tag.visibility = View.GONE
        } else {
            tag.visibility = View.VISIBLE
            Glide.with(tag).load(tagUrl).into(tag)
        }
        // The old observer captured the previous holder; left in place, it would keep moving that
        // holder's label.
        fractionObserver?.let { viewModel.fractionLiveData.removeObserver(it) }
        fractionObserver = Observer { fraction -> applyFraction(holder, fraction) }
        // Tied to the panel's view lifecycle; an active owner gets the current fraction at once.
        viewModel.fractionLiveData.observe(viewModel.viewLifecycleOwner, fractionObserver!!)
    }

    private fun applyFraction(holder: PanelItemViewHolder<ClipTarget>, fraction: Float) {
        val name = holder.getTitleView() ?: return
        val span = fractionEnd - fractionStart
        // Example: start 0.2, end 0.6, fraction 0.5 gives 0.75, and margins 10 to 30 then give 25;
        // outside fractions clamp to 0 or 1, an empty window stays at 0.
        val progress = if (span == 0f) 0f else ((fraction - fractionStart) / span).coerceIn(0f, 1f)
        val lp = name.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        val margin = (nameTopMargin + (titleTopMargin - nameTopMargin) * progress).toInt()
        // Set again only on a change, since setting layout params requests a new layout.
        if (lp.topMargin != margin) {
            lp.topMargin = margin
            name.layoutParams = lp
        }
    }
}
