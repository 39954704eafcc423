/*
 * Panel list model for a beauty-face function item that adds a modify indicator to the shared
 * PanelItemModel binding. A full bind runs the base binding, then sets the indicator from visible.
 * A payload bind also starts with the full bind, then refreshes selection for "payload_selected"
 * and the indicator for "payload_modify". The indicator is only touched when the holder is a
 * BeautyFaceItemHolder, the type that getViewHolderCreator builds.
 */
package app.fusion.ui

import app.editor.panel.PanelItemModel
import app.editor.panel.UiParams
import com.growingio.android.sdk.autoburry.VdsAgent
import com.talvetra.framework.cement.CementAdapter
import com.zenmerex.moxie.fusion.bean.BeautyFaceFuncItem
import app.editor.panel.PanelItemViewHolder
import com.zenmerex.moxie.fusion.view.BeautyFaceItemHolder
import com.zenmerex.pep.R
import android.view.View

/**
 * The list id is the hash of item.action.desc widened to Long, so items with equal desc strings
 * get equal ids.
 */
class BeautyFaceFuncModel(
    item: BeautyFaceFuncItem,
    uiParams: UiParams,
    isSelect: Boolean,
    modify: Boolean
)
    : PanelItemModel<BeautyFaceFuncItem>(
    id = item.action.desc.hashCode().toLong(),
    value = item,
    title = item.name,
    null,
    iconRes = item.icon,
    uiParams = uiParams,
    selected = isSelect
) {
    /**
     * Read at every bind, so change it before rebinding or before notifying with "payload_modify".
     */
    var visible: Boolean = modify

    /**
     * A null or empty payload still gets the full bind, because the payload checks come after it.
     */
    override fun bindData(holder: PanelItemViewHolder<BeautyFaceFuncItem>, payload: MutableList<Any>?) {
        bindData(holder)
        if (payload?.contains("payload_selected") == true) {
            holder.updateSelection(this)
        }
        if (payload?.contains("payload_modify") == true) {
            bindModifyState(holder)
        }
    }

    override fun bindData(holder: PanelItemViewHolder<BeautyFaceFuncItem>) {
        super.bindData(holder)
        bindModifyState(holder)
    }

    fun bindModifyState(holder: PanelItemViewHolder<BeautyFaceFuncItem>) {
        (holder as? BeautyFaceItemHolder)?.modifyIndicator?.run {
            // INVISIBLE rather than GONE keeps the indicator's space in the row, so hiding it does
            // not shift the layout.
            val state = if (visible) View.VISIBLE else View.INVISIBLE
            visibility = state
            // VdsAgent is told of the new state after the view has it.
            VdsAgent.onSetViewVisibility(this, state)
        }
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<PanelItemViewHolder<BeautyFaceFuncItem>> {
        return CementAdapter.IViewHolderCreator { view -> BeautyFaceItemHolder(view) }
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_panel_style_beauty_face
    }
}
