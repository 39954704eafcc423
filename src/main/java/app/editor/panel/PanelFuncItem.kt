/*
 * A selectable panel function entry, identified by tag, that carries an icon, a title, UiParams
 * and a selected flag. It hands itself to PanelFuncViewHolder for drawing.
 */
package app.editor.panel

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.zenmerex.pep.R

open class PanelFuncItem(val tag: String,
                    val uiParams: UiParams,
                    @DrawableRes val iconRes: Int,
                    @StringRes val titleRes: Int,
                    var selected: Boolean = false)
    : CementModel<PanelFuncViewHolder>() {

    override fun getLayoutRes(): Int {
        return R.layout.item_panel_style_func
    }

    override fun bindData(holder: PanelFuncViewHolder) {
        holder.bindItem(this)
        // Selection is applied after bindItem on every full bind.
        holder.updateSelection(this)
    }

    override fun bindData(holder: PanelFuncViewHolder, list: MutableList<Any>?) {
        // A full bind already applies selection, so the payload_selected pass repeats
        // updateSelection afterwards.
        bindData(holder)
        if (list?.contains("payload_selected") == true) {
            holder.updateSelection(this)
        }
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<PanelFuncViewHolder> {
        return CementAdapter.IViewHolderCreator { PanelFuncViewHolder(it) }
    }
}
