/*
 * Makes a divider row whose outer size and inner line height are fixed when the view holder is
 * created. The defaults are 12.5 dp wide, 96 dp tall and 28 dp for the line. Each is converted
 * with PageFitter's display metrics and truncated by toInt, so 12.5 dp at density 3 gives 37 px.
 */
package app.editor.panel

import android.util.TypedValue
import android.view.View
import com.tellavo.framework.util.PageFitter
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.zenmerex.pep.R
import com.zenmerex.moxie.fusion.model.SingleListPanelDividerViewHolder

open class PanelDividerModel(
        val width: Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12.5f, PageFitter.getDisplayMetrics()).toInt(),
        val height: Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 96f, PageFitter.getDisplayMetrics()).toInt(),
        val dividerHeight: Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28f, PageFitter.getDisplayMetrics()).toInt()
) : CementModel<SingleListPanelDividerViewHolder>() {
    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<SingleListPanelDividerViewHolder> {
        return CementAdapter.IViewHolderCreator {
            // The sizes are written into the inflated view's layout params before the holder wraps
            // it. Reassigning layoutParams makes the view apply the change.
            val params = it.layoutParams
            params.width = width
            params.height = height
            it.layoutParams = params
            val divider = it.findViewById<View>(R.id.divider)
            val dividerParams = divider.layoutParams
            dividerParams.height = dividerHeight
            divider.layoutParams = dividerParams
            SingleListPanelDividerViewHolder(it)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_single_list_panel_divider
    }
}
