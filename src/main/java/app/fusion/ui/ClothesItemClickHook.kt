/*
 * Handles taps on clothes rows: when the clicked model is an EditClothesItemModel, its card is
 * reported with the sub-fragment's category and subcategory, then the enclosing panel is closed.
 * The callback is looked up first on the grandparent fragment and, if that is not a Callback, on
 * the parent's activity. A dialog parent is dismissed; any other parent is hidden through its own
 * parent's child fragment manager, or the activity's manager when it has no parent.
 */
package app.fusion.ui

import android.view.View
import androidx.fragment.app.DialogFragment
import com.tellavo.framework.recyclerView.OnMClickEventHook
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.fusion.adapter.EditClothesItemModel
import com.zenmerex.moxie.fusion.view.ClothesPanelSubFragment

internal class ClothesItemClickHook(
    private val fragment: ClothesPanelSubFragment,
    holderClass: Class<CementViewHolder>
) : OnMClickEventHook<CementViewHolder>(holderClass, 1_000L) {

    /**
     * Only the whole row view is registered, so a tap anywhere on the item reaches onClick.
     */
    override fun onBindMany(viewHolder: CementViewHolder): List<View> {
        return listOf(viewHolder.itemView)
    }

    override fun onClick(view: View, holder: CementViewHolder, i: Int, model: CementModel<*>) {
        if (model is EditClothesItemModel) {
            val card = model.card

            // When this fragment has no parent, neither the callback nor the closing step runs.
            var parentFragment = fragment.parentFragment
            if (parentFragment != null) {
                val pClothesFragment = (parentFragment.parentFragment as? ClothesPanelSubFragment.Callback)
                pClothesFragment?.let {
                    it.onCardSelected(
                        ClothesPanelSubFragment.getCategoryOf(fragment),
                        ClothesPanelSubFragment.getSubCategoryOf(fragment),
                        card
                    )
                } ?: run {
                    (parentFragment.activity as? ClothesPanelSubFragment.Callback)?.onCardSelected(
                        ClothesPanelSubFragment.getCategoryOf(fragment),
                        ClothesPanelSubFragment.getSubCategoryOf(fragment),
                        card
                    )
                }

                if (parentFragment is DialogFragment) {
                    parentFragment.dismiss()
                } else {
                    (parentFragment.parentFragment?.run {
                        childFragmentManager
                    } ?: run {
                        parentFragment.requireActivity().supportFragmentManager
                    })?.run {
                        beginTransaction()
                    }?.run {
                        hide(parentFragment)
                    }?.run {
                        commitAllowingStateLoss()
                    }

                }
            }
        }
    }
}
