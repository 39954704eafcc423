/*
 * Opens a new makeup preview when a recommendation item is tapped, with the click bound to the
 * whole item view. Models other than MakeupItemModel are ignored. Both branches pass
 * "clip_recommend", the RECOMMEND page source, fragment.source and 155, and they differ only in
 * the card type and its code.
 */
package app.cardpreview.callback

import android.view.View
import app.fusion.clip.Statistics
import com.tellavo.framework.recyclerView.OnMClickEventHook
import com.google.gson.Gson
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.home.adapter.MakeupItemModel
import com.zenmerex.moxie.home.bean.Card
import com.zenmerex.moxie.home.bean.NetworkCard
import com.zenmerex.moxie.home.cardpreview.view.MakeupArgData
import com.zenmerex.moxie.home.cardpreview.view.MakeupPreviewActivity
import com.zenmerex.moxie.home.cardpreview.view.MakeupPreviewFragment

class MakeupItemClickHook(
    private val fragment: MakeupPreviewFragment,
    viewHolderClass: Class<CementViewHolder>
) : OnMClickEventHook<CementViewHolder>(
    viewHolderClass, 1000L
) {
    /**
     * Only the item's root view is registered for clicks.
     */
    override fun onBindMany(viewHolder: CementViewHolder): List<View>? {
        return listOf(viewHolder.itemView)
    }

    override fun onClick(
        view: View,
        viewHolder: CementViewHolder,
        position: Int,
        rawModel: CementModel<*>
    ) {
        if (rawModel !is MakeupItemModel) {
            return
        }
        // columnCount picks the card type. For example, columnCount 1 serializes the card as Card
        // JSON with code 1, while 2 or any other value serializes it as NetworkCard JSON with code
        // 2. The cast throws if the card is not of that type.
        if (rawModel.columnCount == 1) {
            MakeupPreviewActivity.start(
                fragment.requireContext(),
                MakeupArgData(
                    Gson().toJson(rawModel.card as Card),
                    1,
                    "clip_recommend",
                    Statistics.PageSource.RECOMMEND
                ),
                fragment.source,
                155
            )
        } else {
            MakeupPreviewActivity.start(
                fragment.requireContext(),
                MakeupArgData(
                    Gson().toJson(rawModel.card as NetworkCard),
                    2,
                    "clip_recommend",
                    Statistics.PageSource.RECOMMEND
                ),
                fragment.source,
                155
            )
        }
    }
}
