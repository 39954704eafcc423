/*
 * Hooks clicks on whole rows of the clip tab's makeup formula list. When the clicked row's model
 * is a formula item, its formula is passed to the makeup gallery screen through MakeupInitParams
 * and maintab_formula_click is logged.
 */
package app.clip.home.ui

import android.view.View
import app.fusion.clip.Statistics
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.framework.cement.eventhook.OnClickEventHook
import com.zenmerex.moxie.fusion.bean.MakeupInitParams
import com.zenmerex.moxie.gallery.view.SelectMakeupUserImgGalleryActivity
import com.zenmerex.moxie.home.adapter.MakeupFormulaItemModel
import com.zenmerex.moxie.home.view.HomeClipTabFragment

class MakeupFormulaClickHook(private val fragment: HomeClipTabFragment, viewHolderClass: Class<CementViewHolder>):
    OnClickEventHook<CementViewHolder>(viewHolderClass) {
    /**
     * Binding to itemView makes the whole row the click target, not a child view inside it.
     */
    override fun onBindMany(viewHolder: CementViewHolder): List<View> {
        return listOf(viewHolder.itemView)
    }

    override fun onClick(view: View, viewHolder: CementViewHolder, position: Int, rawModel: CementModel<*>) {
        // Clicks on rows backed by any other model type do nothing: nothing opens and no event is
        // logged.
        if (rawModel is MakeupFormulaItemModel) {
            val formula = rawModel.formula
            val intent = SelectMakeupUserImgGalleryActivity.createIntent(
                fragment.requireContext(),
                MakeupInitParams(formula = formula)
            )
            fragment.startActivity(intent)
            Statistics.trackEvent("maintab_formula_click")
        }
    }
}
