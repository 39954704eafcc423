package app.fusion.ui

import android.graphics.Typeface
import android.view.View
import androidx.lifecycle.Observer
import app.editor.panel.PanelItemModel
import app.editor.panel.UiParams
import com.talvetra.framework.cement.CementAdapter
import com.zenmerex.moxie.fusion.bean.ApiRoleAction
import app.editor.panel.PanelItemViewHolder
import com.zenmerex.moxie.fusion.view.ClothesPanelV3
import com.zenmerex.pep.R

/**
 * Panel entry for a role action: it passes its id, action, config, file path, UI params, VIP flag
 * and image URL up to PanelItemModel, reuses the effect item layout, and gives a holder that bolds
 * the title when selected. Each bind replaces its one observer on the panel's fraction LiveData,
 * so only the newest holder follows the panel through applyItemFraction.
 */
class RoleActionPanelItem(
    val panel: ClothesPanelV3,
    val uiParams3: UiParams,
    effectId: Long,
    roleAction: ApiRoleAction,
    isVip: Boolean,
    fusionConfig: String?,
    filePath: String?,
    imageUrl: String?
) : PanelItemModel<ApiRoleAction>(effectId, roleAction, fusionConfig, filePath, null, uiParams3, isVip, extraTag = imageUrl) {
    // observer held so it can be removed on rebind
    var fractionObserver: Observer<Float>? = null

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<PanelItemViewHolder<ApiRoleAction>> {
        // The typeface is set on every bind, so a recycled holder returns to the normal style once
        // its item is deselected.
        return CementAdapter.IViewHolderCreator { itemView: View ->
            object : PanelItemViewHolder<ApiRoleAction>(itemView) {
                override fun bindItem(model: PanelItemModel<ApiRoleAction>) {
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
    override fun bindData(holder: PanelItemViewHolder<ApiRoleAction>) {
        super.bindData(holder)
        // Dropping the previous observer first leaves one subscription per item; without it, stale
        // observers would keep updating holders this item used before.
        fractionObserver?.let { panel.fractionLiveData.removeObserver(it) }
        val panel2 = this.panel
        val uiParams4 = this.uiParams3
        fractionObserver = Observer { fraction -> panel2.applyItemFraction(fraction, holder, uiParams4) }
        fractionObserver?.let {
            panel2.fractionLiveData.observe(panel2.viewLifecycleOwner, it)
        }
    }
}
