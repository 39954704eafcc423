/*
 * Click hook for function-category rows in an editor panel: each bound holder's root view is
 * registered as the click target, and a click on a FuncCategoryModel forwards that model's action
 * to the fragment's dispatchAction.
 */
package app.fusion.ui

import android.view.View
import app.editor.panel.TaggedCementModel
import com.tellavo.framework.recyclerView.OnMClickEventHook
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.fusion.view.EditorPanelGroupFragment
import com.zenmerex.moxie.fusion.view.FuncCategoryHolder

internal class FuncCategoryClickHook(
    private val fragment: EditorPanelGroupFragment<*>,
    modelClass: Class<out CementViewHolder>,
) : OnMClickEventHook<CementViewHolder>(modelClass as Class<CementViewHolder>, 200L) {

    override fun onBindMany(viewHolder: CementViewHolder): MutableList<View> {
        // OnMClickEventHook的viewHolder泛型是CementViewHolder，这里需要向下转型
        val holder = viewHolder as FuncCategoryHolder
        return mutableListOf(holder.itemView)
    }

    override fun onClick(
        v: View,
        holder: CementViewHolder,
        position: Int,
        model: CementModel<*>
    ) {
        // Clicks on other model types are ignored.
        if (model is FuncCategoryModel) {
            fragment.dispatchAction(model.action)
        }
    }
}
