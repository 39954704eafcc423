/*
 * Keeps exactly one language row selected. Tapping an unselected row clears the row at the
 * activity's stored selected index, marks the tapped row, and then stores the tapped position as
 * the new index.
 */
package app.core.ui.listeners

import android.view.View
import com.tellavo.framework.recyclerView.OnMClickEventHook
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.usercenter.adapter.LanguageItemModel
import com.zenmerex.moxie.usercenter.view.LanguagesActivity

class LanguageItemClickHook(
    private val activity: LanguagesActivity,
    clazz: Class<CementViewHolder>
) : OnMClickEventHook<CementViewHolder>(clazz, 1000L) {

    override fun onClick(view: View, viewHolder: CementViewHolder, position: Int, rawModel: CementModel<*>) {
        // The unchecked cast throws ClassCastException if this hook is bound to a row of another
        // model type.
        val languageItemModel = rawModel as LanguageItemModel
        // Tapping the row that is already selected does nothing, so neither the adapter nor the
        // stored index changes.
        if (!languageItemModel.selected) {
            // Deselect the previously selected language before selecting the clicked one
            (LanguagesActivity.getAdapter(activity).getModel(LanguagesActivity.getSelectedIndex(activity)) as LanguageItemModel).let {
                it.selected = false
                LanguagesActivity.getAdapter(activity).notifyModelChanged(it, false)
            }
            languageItemModel.selected = true
            LanguagesActivity.getAdapter(activity).notifyModelChanged(languageItemModel, true)
            // Stored last so that the next tap clears this row. For example, tapping row 3 while
            // row 1 is selected clears row 1, selects row 3 and stores 3.
            LanguagesActivity.setSelectedIndex(activity, position)
        }
    }

    /**
     * Returns the whole itemView, so any tap on the row reaches onClick.
     */
    override fun onBindMany(viewHolder: CementViewHolder): MutableList<View> {
        return mutableListOf(viewHolder.itemView)
    }

}
