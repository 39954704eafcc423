/*
 * A generic panel list model that carries a value of type T with an optional title, subtitle,
 * icon, crop rect, highlight flag and extra tag. It is bound through PanelItemViewHolder. The
 * caller supplies the id, and a full bind passes the whole model to the holder's bindItem.
 */
package app.editor.panel

import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.zenmerex.moxie.fusion.bean.ImageCropRect
import com.zenmerex.pep.R

open class PanelItemModel<T>(id: Long,
                        val value: T,
                        val title: String?,
                        val subtitle: String?,
                        val iconRes: Int?,
                        val uiParams: UiParams,
                        var selected: Boolean,
                        val cropRect: ImageCropRect? = null,
                        val highlighted: Boolean = false,
                        val extraTag: String? = null) : CementModel<PanelItemViewHolder<T>>(id) {

    override fun getLayoutRes(): Int {
        return R.layout.item_panel_style_normal
    }

    override fun bindData(holder: PanelItemViewHolder<T>) {
        holder.bindItem(this)
    }

    override fun bindData(holder: PanelItemViewHolder<T>, list: MutableList<Any>?) {
        bindData(holder)
        // Here updateSelection is called only when the payload list holds payload_selected, and
        // only after the full bind.
        if (list?.contains("payload_selected") == true) {
            holder.updateSelection(this)
        }
    }

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<PanelItemViewHolder<T>> {
        return CementAdapter.IViewHolderCreator { PanelItemViewHolder(it) }
    }
}
