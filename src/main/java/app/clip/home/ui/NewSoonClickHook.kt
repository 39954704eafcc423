/*
 * Handles clicks for every row type in the ClipNewSoonActivity list through one hook. onBindMany
 * picks the clickable views by view holder type. onClick checks both the model type and the holder
 * type before it matches the tapped view by identity. Item taps log a statistic and open the
 * gallery, and footer taps open one of three screens. The header's subscribe tap sends a switch
 * request, and NewSoonSubscriber handles its result using the same adapter.
 */
package app.clip.home.ui

import android.view.View
import app.fusion.clip.Statistics
import app.fusion.clip.StatisticEvent
import com.galravan.radar.core.api.ApiRequests
import com.tellavo.framework.recyclerView.OnMClickEventHook
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.talvetra.framework.cement.SimpleCementAdapter
import com.zenmerex.moxie.home.adapter.ClipNewSoonFooterItemModel
import com.zenmerex.moxie.home.adapter.ClipNewSoonHeaderItemModel
import com.zenmerex.moxie.home.adapter.ClipNewSoonItemModel
import com.zenmerex.moxie.home.view.ClipNewSoonActivity

class NewSoonClickHook(
    private val activity: ClipNewSoonActivity,
    private val adapter: SimpleCementAdapter,
    clazz: Class<CementViewHolder>
) : OnMClickEventHook<CementViewHolder>(clazz, 1000) {
    /**
     * A row of any other type falls back to its root view, so it still receives clicks, which
     * onClick then ignores.
     */
    override fun onBindMany(viewHolder: CementViewHolder): List<View> {
        return when (viewHolder) {
            is ClipNewSoonItemModel.ViewHolder -> {
                listOf(viewHolder.tryClothesView)
            }
            is ClipNewSoonFooterItemModel.ViewHolder -> {
                listOf(viewHolder.vipView, viewHolder.cooperationView, viewHolder.feedbackView)
            }
            is ClipNewSoonHeaderItemModel.ViewHolder -> {
                listOf(viewHolder.subscribeView)
            }
            else -> listOf(viewHolder.itemView)
        }
    }

    /**
     * Both model and holder are type-checked because the hook is registered for the base
     * CementViewHolder type.
     */
    override fun onClick(view: View, viewHolder: CementViewHolder, position: Int, rawModel: CementModel<*>) {
        when (rawModel) {
            is ClipNewSoonItemModel -> {
                if (viewHolder is ClipNewSoonItemModel.ViewHolder) {
                    when (view) {
                        viewHolder.tryClothesView -> {
                            // The value sent is the card name, or "" when the card has no name.
                            val title = rawModel.card.name.orEmpty()
                            // The event carries clip_id and clip_name with false as its third
                            // argument, and it is tracked before the gallery opens.
                            Statistics.trackStatisticEvent(
                                StatisticEvent(
                                    "new_soon_item_tapped",
                                    mapOf("clip_id" to rawModel.card.clipId, "clip_name" to title),
                                    false
                                )
                            )
                            ClipNewSoonActivity.launchGallery(activity, rawModel.card)
                        }
                        viewHolder.itemView -> {
                            // Clicking the item itself does nothing
                        }
                    }
                }
            }
            is ClipNewSoonFooterItemModel -> {
                if (viewHolder is ClipNewSoonFooterItemModel.ViewHolder) {
                    when (view) {
                        // Each footer view maps to exactly one launcher, and a view that matches
                        // none of them falls through silently.
                        viewHolder.vipView -> ClipNewSoonActivity.launchSubscribe(activity)
                        viewHolder.cooperationView -> ClipNewSoonActivity.launchFashionDesigner(activity)
                        viewHolder.feedbackView -> ClipNewSoonActivity.launchSubmitContribution(activity)
                    }
                }
            }
            is ClipNewSoonHeaderItemModel -> {
                if (viewHolder is ClipNewSoonHeaderItemModel.ViewHolder) {
                    when (view) {
                        viewHolder.subscribeView -> {
                            // Sends clothes_online = 1 as the only switch change in the request.
                            val params = HashMap<String, Int>()
                            params["clothes_online"] = 1
                            // The subscriber gets this hook's adapter, so on success it can remove
                            // the header from this list.
                            ApiRequests.send(
                                ClipNewSoonActivity.getNotifyService(activity).changeSwitch(params),
                                NewSoonSubscriber(activity, adapter)
                            )
                        }
                    }
                }
            }
        }
    }
}
