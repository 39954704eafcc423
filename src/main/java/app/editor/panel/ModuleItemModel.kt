/*
 * Binds a ModuleItem to a ModuleItemHolder, showing its icon, name, enabled state and selection
 * indicator. The model id is the action's code. A full bind sets everything. The integer payloads
 * re-run only the matching update. Equality covers item, enabled and selected, and
 * isContentTheSame relies on it.
 */
package app.editor.panel

import android.view.View
import com.growingio.android.sdk.autoburry.VdsAgent
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.zenmerex.pep.R
import com.zenmerex.moxie.fusion.model.ModuleItemHolder

class ModuleItemModel(val item: ModuleItem,
                      val enabled: Boolean,
                      var selected: Boolean) : CementModel<ModuleItemHolder>(item.actionType.code.toLong()) {
    companion object {
        /**
         * These are the payload values for partial rebinds. Any other value in the payload list is
         * ignored.
         */
        const val PAYLOAD_SELECTION = 1
        const val PAYLOAD_ENABLE = 2
    }

    override fun bindData(holder: ModuleItemHolder) {
        holder.icon.setImageResource(item.iconRes)
        holder.nameText.text = item.name
        updateEnabled(holder)
        updateSelection(holder)

        // The icon is resized to the item's square size only when the view already has layout
        // params.
        holder.icon.layoutParams?.let {
            it.width = item.getSize()
            it.height = item.getSize()
        }
    }

    override fun bindData(holder: ModuleItemHolder, list: MutableList<Any>?) {
        // The full bind runs first, so each payload only repeats an update that has already been
        // applied.
        bindData(holder)
        if (list != null) {
            for (value in list) {
                when(value) {
                    PAYLOAD_SELECTION -> updateSelection(holder)
                    PAYLOAD_ENABLE -> updateEnabled(holder)
                    else -> {
                    }
                }
            }
        }
    }

    override fun detachedFromWindow(holder: ModuleItemHolder) {
        // Any running animation is cleared when the row leaves the window, and unbind does the
        // same.
        holder.itemView.clearAnimation()
    }

    override fun unbind(holder: ModuleItemHolder) {
        holder.itemView.clearAnimation()
    }

    fun updateEnabled(holder: ModuleItemHolder) {
        holder.icon.isEnabled = enabled
        holder.nameText.isEnabled = enabled
    }

    fun updateSelection(holder: ModuleItemHolder) {
        holder.icon.isSelected = selected
        holder.nameText.isSelected = selected
        // INVISIBLE keeps the indicator's space, so the row layout does not shift when selection
        // changes. VdsAgent is told of the new visibility.
        val visibility = if (selected) View.VISIBLE else View.INVISIBLE
        holder.indicator.visibility = visibility
        VdsAgent.onSetViewVisibility(holder.indicator, visibility)
    }

    /**
     * Content counts as unchanged only when the other model equals this one in item, enabled and
     * selected.
     */
    override fun isContentTheSame(item: CementModel<*>): Boolean {
        return item == this
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<ModuleItemHolder> {
        return CementAdapter.IViewHolderCreator { ModuleItemHolder(it) }
    }

    override fun getLayoutRes(): Int {
        return R.layout.list_item_edit_module
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ModuleItemModel

        // ModuleItem does not override equals here, so items match only when they are the same
        // instance.
        if (item != other.item) return false
        if (enabled != other.enabled) return false
        if (selected != other.selected) return false

        return true
    }

    override fun hashCode(): Int {
        var result = item.hashCode()
        result = 31 * result + enabled.hashCode()
        result = 31 * result + selected.hashCode()
        return result
    }


    override fun toString(): String {
        return "ModuleItemModel(item=$item, enable=$enabled, selected=$selected)"
    }


}
