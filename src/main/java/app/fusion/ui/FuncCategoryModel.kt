/*
 * List model for one editor function category. Binding writes the name into a FuncCategoryHolder
 * and reflects the mutable selected flag as bold text, the view's selected state and a visible
 * indicator. The action and content fragment provider are carried but not read in this class.
 */
package app.fusion.ui

import android.graphics.Typeface
import android.view.View
import app.fusion.task.EditorAction
import com.tellavo.framework.base.BaseFragment
import com.growingio.android.sdk.autoburry.VdsAgent
import com.talvetra.framework.cement.CementAdapter
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.fusion.view.FuncCategoryHolder
import com.zenmerex.pep.R

class FuncCategoryModel(
        val action: EditorAction,
        val name: String,
        val contentFragmentProvider: BaseFragment.FragmentProvider,
        var selected: Boolean) : CementModel<CementViewHolder>() {

    companion object {

    }

    override fun bindData(holder: CementViewHolder) {
        val viewHolder = holder as FuncCategoryHolder
        viewHolder.nameView.text = name
        applySelection(viewHolder)
    }

    /**
     * Performs a full bind first; a "select_status" payload then applies the selection state once
     * more.
     */
    override fun bindData(holder: CementViewHolder, payloads: List<*>?) {
        val viewHolder = holder as FuncCategoryHolder
        bindData(viewHolder)
        payloads?.let {
            if (it.contains("select_status")) applySelection(viewHolder)
        }
    }

    override fun getLayoutRes(): Int = R.layout.listitem_makeup_func_category

    override fun getViewHolderCreator(): CementAdapter.IViewHolderCreator<CementViewHolder> {
        return CementAdapter.IViewHolderCreator {
            // The creator has to return CementViewHolder, so bindData casts the holder back.
            FuncCategoryHolder(it)
        }
    }

    /**
     * Selected shows the indicator and bolds the name; unselected uses GONE, so the indicator
     * takes no layout space.
     */
    private fun applySelection(holder: FuncCategoryHolder) {
        holder.nameView.apply {
            isSelected = selected
            typeface = if (selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
        val visibility = if (selected) View.VISIBLE else View.GONE
        holder.indicatorView.visibility = visibility
        // Reports the visibility change to the VdsAgent analytics SDK after setting it.
        VdsAgent.onSetViewVisibility(holder.indicatorView, visibility)
    }


}
