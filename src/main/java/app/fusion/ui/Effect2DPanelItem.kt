/*
 * Builds a panel list item for a 2D effect whose view holder reuses the standard panel binding and
 * then changes only the title's visibility.
 */
package app.fusion.ui

import android.view.View
import android.widget.TextView
import app.editor.panel.PanelItemModel
import app.editor.panel.UiParams
import com.growingio.android.sdk.autoburry.VdsAgent
import com.talvetra.framework.cement.CementAdapter
import com.zenmerex.moxie.fusion.bean.Effect2DInfo
import app.editor.panel.PanelItemViewHolder

class Effect2DPanelItem(
    id: Long,
    info: Effect2DInfo,
    uiParams: UiParams,
    primaryText: String?,
    secondaryText: String?,
    selected: Boolean,
) : PanelItemModel<Effect2DInfo>(id, info, primaryText, secondaryText, null, uiParams, selected) {

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<PanelItemViewHolder<Effect2DInfo>> {
        // Each created holder is an anonymous subclass, so the title rule applies only to rows
        // made by this model.
        return CementAdapter.IViewHolderCreator { itemView ->
            object : PanelItemViewHolder<Effect2DInfo>(itemView) {
                override fun bindItem(model: PanelItemModel<Effect2DInfo>) {
                    super.bindItem(model)
                    val view: TextView? = getTitleView()
                    if (view != null) {
                        // the text stays hidden when there is nothing to show
                        val visibility = if (model.title.isNullOrEmpty()) {
                            // INVISIBLE rather than GONE means an empty title still takes its
                            // space in the layout.
                            View.INVISIBLE
                        } else {
                            View.VISIBLE
                        }
                        view.visibility = visibility
                        // The VdsAgent call reports the new visibility to the GrowingIO SDK once
                        // it has been set on the view.
                        VdsAgent.onSetViewVisibility(view, visibility)
                    }
                }
            }
        }
    }
}
