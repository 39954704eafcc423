/*
 * Opens MakeupPreviewActivity when a row of MakeUpHomeFragment's list is tapped, passing the row's
 * card as JSON along with the fragment's params.source and clipFromPath. CardItemModel rows use
 * mode 1 and NetworkCardModel rows use mode 2, and both pass request code 100. Taps on any other
 * model do nothing.
 */
package app.clip.home.ui

import android.view.View
import app.home.ui.NetworkCardModel
import app.util.CommonUtils
import com.tellavo.framework.recyclerView.OnMClickEventHook
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.home.adapter.CardItemModel
import com.zenmerex.moxie.home.cardpreview.view.MakeupArgData
import com.zenmerex.moxie.home.cardpreview.view.MakeupPreviewActivity
import com.zenmerex.moxie.home.view.MakeUpHomeFragment

class MakeUpHomeClickHook(
    val fragment: MakeUpHomeFragment,
    clazz: Class<CementViewHolder>
) : OnMClickEventHook<CementViewHolder>(clazz, 1000L) {

    /**
     * Only the whole item view is bound, so a tap anywhere in the row gets the same handling.
     */
    override fun onBindMany(viewHolder: CementViewHolder): List<View> {
        return listOf(viewHolder.itemView)
    }

    override fun onClick(
        view: View,
        holder: CementViewHolder,
        position: Int,
        model: CementModel<*>
    ) {
        when {
            model is CardItemModel -> {
                // params!! throws if the fragment's params are still null when a row is tapped.
                MakeupPreviewActivity.start(
                    fragment.requireContext(),
                    MakeupArgData(
                        CommonUtils.toJsonString(model.card, "toJson(card)"),
                        1,
                        fragment.params!!.source,
                        fragment.clipFromPath
                    ),
                    requestCode = 100
                )
            }
            model is NetworkCardModel -> {
                MakeupPreviewActivity.start(
                    fragment.requireContext(),
                    MakeupArgData(
                        CommonUtils.toJsonString(model.card, "toJson(card)"),
                        2,
                        fragment.params!!.source,
                        fragment.clipFromPath
                    ),
                    requestCode = 100
                )
            }
        }
    }
}
