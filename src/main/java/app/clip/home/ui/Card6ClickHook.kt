/*
 * Sends clicks on Card6ItemModel rows to the owning ClipList6FragmentV2. onBindMany names the two
 * views the hook listens on, and onClick tells them apart by identity. A tap on the whole row logs
 * a clip_click event and then opens the card together with its shared views. A tap on
 * makeupTestView opens the preview instead.
 */
package app.clip.home.ui

import android.view.View
import com.tellavo.framework.recyclerView.OnMClickEventHook
import com.talvetra.framework.cement.CementModel
import com.zenmerex.moxie.home.adapter.Card6ItemModel
import com.zenmerex.moxie.home.view.ClipList6FragmentV2
import app.fusion.clip.Statistics

class Card6ClickHook(
    private val fragment: ClipList6FragmentV2,
    clazz: Class<Card6ItemModel.ViewHolder>,
) : OnMClickEventHook<Card6ItemModel.ViewHolder>(clazz, 1000) {

    /**
     * Both the preview view and the row root are bound, so onClick must check which one fired.
     */
    override fun onBindMany(viewHolder: Card6ItemModel.ViewHolder): List<View> {
        return listOf<View>(viewHolder.makeupTestView, viewHolder.itemView)
    }

    override fun onClick(view: View, viewHolder: Card6ItemModel.ViewHolder, position: Int, rawModel: CementModel<*>) {
        if (rawModel is Card6ItemModel) {
            val card = rawModel.card
            if (view == viewHolder.itemView) {
                val params = HashMap<String, Any>()
                params["clip_id"] = rawModel.card.clipId
                // clip_name is added only when the title is non-null, so the event may carry just
                // clip_id.
                rawModel.card.title?.let {
                    params["clip_name"] = it
                }
                Statistics.trackEvent("clip_click", params)
                // Passes the cover, title and description views, each followed by its string tag,
                // after the event has been tracked.
                fragment.onCardSelected(
                    rawModel.card,
                    viewHolder.coverImage,
                    "bigCard",
                    rawModel.titleView,
                    "bigTitle",
                    rawModel.descView,
                    "subTitle"
                )
            } else if (view == viewHolder.makeupTestView) {
                fragment.onCardPreviewClick(card)
            }
        }
    }
}
