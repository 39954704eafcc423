/*
 * Panel entry for a 2D effect: it passes its id, data, config, file path, UI params, VIP flag and
 * image URL up to PanelItemModel, supplies a holder that bolds the title when selected, and uses
 * the shared effect item layout. On each bind it swaps its single observer on the panel's fraction
 * LiveData, so the latest holder follows the panel through applyItemFraction.
 */
package app.fusion.ui

import android.graphics.Typeface
import android.view.View
import androidx.lifecycle.Observer
import app.editor.panel.PanelItemModel
import app.editor.panel.UiParams
import com.talvetra.framework.cement.CementAdapter
import com.zenmerex.moxie.fusion.bean.Effect2DInfo
import app.editor.panel.PanelItemViewHolder
import com.zenmerex.moxie.fusion.view.ClothesPanelV3
import com.zenmerex.pep.R

class EffectPanelItem(
    val panel: ClothesPanelV3,
    val itemUiParams: UiParams,
    effectId: Long,
    effect2DInfo: Effect2DInfo,
    isVip: Boolean,
    imageUrl: String?,
    fusionConfig: String?,
    filePath: String?
) : PanelItemModel<Effect2DInfo>(effectId, effect2DInfo, fusionConfig, filePath, null, itemUiParams, isVip, extraTag = imageUrl) {
    // observer held so it can be removed on rebind
    var fractionObserver: Observer<Float>? = null

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<PanelItemViewHolder<Effect2DInfo>> {
        // Every holder reapplies the typeface on each bind, so a recycled view loses the bold
        // style once its item is no longer selected.
        return CementAdapter.IViewHolderCreator { itemView: View ->
            object : PanelItemViewHolder<Effect2DInfo>(itemView) {
                override fun bindItem(model: PanelItemModel<Effect2DInfo>) {
                    super.bindItem(model)
                    getTitleView()?.apply {
                        typeface = if (model.selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                    }
                }
            }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_panel_style_effect
    }

    // re-subscribe this holder to the panel's scroll fraction
    override fun bindData(holder: PanelItemViewHolder<Effect2DInfo>) {
        super.bindData(holder)
        // Removing the old observer first keeps one subscription per item; otherwise earlier
        // observers would keep driving holders this item was bound to before.
        fractionObserver?.let { panel.fractionLiveData.removeObserver(it) }
        val panel2 = this.panel
        val uiParams2 = this.itemUiParams
        fractionObserver = Observer { fraction -> panel2.applyItemFraction(fraction, holder, uiParams2) }
        fractionObserver?.let {
            panel2.fractionLiveData.observe(panel2.viewLifecycleOwner, it)
        }
    }
}
