/*
 * List model for the 2D effect entry of ClothesPanelV3. Each bind subscribes the bound holder to
 * the panel's fractionLiveData, so every fraction change goes through applyFraction into the
 * panel's applyItemFraction for that holder and uiParams5. Only one observer is kept per model,
 * and it is swapped on each rebind. Its view holder shows the title in bold while the item is
 * selected.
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

/**
 * Carries no Effect2DInfo value and a fixed id of -1.
 */
class Effect2DPanelModel(private val clothesPanel: ClothesPanelV3,
                         private val uiParams5: UiParams,
                         isSelected: Boolean,
                         title: String) : PanelItemModel<Effect2DInfo?>(
    id = -1L,
    value = null,
    title = title,
    null,
    iconRes = null,
    uiParams = uiParams5,
    selected = isSelected) {
    /**
     * The observer from the previous bind, kept so it can be removed; without that removal an
     * earlier holder would go on receiving fraction updates.
     */
    private var fractionObserver: Observer<Float>? = null

    override fun bindData(holder: PanelItemViewHolder<Effect2DInfo?>) {
        super.bindData(holder)
        fractionObserver?.let {
            clothesPanel.fractionLiveData
                .removeObserver(it)
        }
        // The new observer captures this holder, so updates reach only the most recently bound
        // holder.
        fractionObserver = Observer<Float> { fraction ->
            applyFraction(clothesPanel, holder, uiParams5, fraction)
        }
        // Tied to the panel's view lifecycle, so LiveData drops it when that view is destroyed.
        // While active, LiveData also delivers any current value right after observe.
        clothesPanel.fractionLiveData
            .observe(clothesPanel.viewLifecycleOwner, fractionObserver!!)
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<PanelItemViewHolder<Effect2DInfo?>> {
        return CementAdapter.IViewHolderCreator { itemView: View? ->
            object : PanelItemViewHolder<Effect2DInfo?>(itemView!!) {
                override fun updateSelection(model: PanelItemModel<Effect2DInfo?>) {
                    super.updateSelection(model)
                    // Runs after the base selection update, and a null title view is skipped.
                    getTitleView()?.typeface = if (model.selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                }
            }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_panel_style_effect
    }

    companion object {
        fun applyFraction(clothesPanel: ClothesPanelV3,
                          holder: PanelItemViewHolder<Effect2DInfo?>,
                          uiParams: UiParams, fraction: Float) {
            clothesPanel.applyItemFraction(fraction, holder, uiParams)
        }
    }
}
