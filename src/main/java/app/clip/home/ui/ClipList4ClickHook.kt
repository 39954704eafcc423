/*
 * Routes taps on Card4ItemModel rows in ClipList4Fragment's list. Each row's item view and label
 * view are bound, and the handler picks a destination from which view was tapped and what kind of
 * card the row holds. Network and plain cards are turned into JSON and opened in
 * MakeupPreviewActivity with mode 2 or 1. Topic and group cards go through GotoHandler, and
 * template cards open FusionGalleryActivity. The fragment supplies the context, params.source and
 * clipFromPath for every launch.
 */
package app.clip.home.ui

import android.view.View
import app.util.CommonUtils
import com.tellavo.framework.pageGoto.GotoHandler
import com.tellavo.framework.recyclerView.OnMClickEventHook
import com.talvetra.framework.cement.CementModel
import com.zenmerex.moxie.gallery.view.FusionGalleryActivity
import com.zenmerex.moxie.home.adapter.Card4ItemModel
import com.zenmerex.moxie.home.bean.Card
import com.zenmerex.moxie.home.bean.GotoGroupCard
import com.zenmerex.moxie.home.bean.NetworkCard
import com.zenmerex.moxie.home.bean.TemplateCardInfo
import com.zenmerex.moxie.home.bean.TopicCard
import com.zenmerex.moxie.home.cardpreview.view.MakeupArgData
import com.zenmerex.moxie.home.cardpreview.view.MakeupPreviewActivity
import com.zenmerex.moxie.home.view.ClipList4Fragment

class ClipList4ClickHook(
    val fragment: ClipList4Fragment,
    clazz: Class<Card4ItemModel.ViewHolder>
) : OnMClickEventHook<Card4ItemModel.ViewHolder>(clazz, 1000L) {

    /**
     * Only these two views get the click listener, so the when(view) in onClick can only match one
     * of them.
     */
    override fun onBindMany(viewHolder: Card4ItemModel.ViewHolder): List<View> {
        return listOf(viewHolder.itemView, viewHolder.labelView)
    }

    override fun onClick(
        view: View,
        holder: Card4ItemModel.ViewHolder,
        position: Int,
        model: CementModel<*>
    ) {
        if (model is Card4ItemModel) {
            val card = model.itemInfo
            // A tap on the row body opens the card and a tap on the label follows the label's
            // goto; a model that is not a Card4ItemModel is ignored.
            when (view) {
                holder.itemView -> {
                    // NetworkCard is tested before Card, so a card matching both takes the
                    // NetworkCard branch with mode 2, and a card of none of the listed kinds does
                    // nothing.
                    when (card) {
                        is NetworkCard -> {
                            // params!! throws if the fragment has no params when the row is
                            // tapped.
                            MakeupPreviewActivity.start(
                                fragment.requireContext(),
                                MakeupArgData(
                                    CommonUtils.toJsonString(card, "toJson(card)"),
                                    2,
                                    fragment.params!!.source,
                                    fragment.clipFromPath
                                )
                            )
                        }
                        is Card -> {
                            MakeupPreviewActivity.start(
                                fragment.requireContext(),
                                MakeupArgData(
                                    CommonUtils.toJsonString(card, "toJson(card)"),
                                    1,
                                    fragment.params!!.source,
                                    fragment.clipFromPath
                                )
                            )
                        }
                        is TopicCard -> {
                            GotoHandler.executeGoto(fragment.requireContext(), card.goto)
                        }
                        is GotoGroupCard -> {
                            // Only the first group entry's goto is used, and an empty group list
                            // throws here.
                            GotoHandler.executeGoto(
                                fragment.requireContext(),
                                card.group[0].gotoStr
                            )
                        }
                        is TemplateCardInfo -> {
                            FusionGalleryActivity.launch(
                                fragment.requireActivity(),
                                1,
                                1,
                                null,
                                card.template.convertToTargetList(fragment.clipFromPath),
                                false,
                                true
                            )
                        }
                    }
                }
                holder.labelView -> {
                    // A card without a label passes a null goto, and a label tap is handled even
                    // for card kinds with no branch above.
                    GotoHandler.executeGoto(
                        fragment.requireContext(),
                        card.label?.`goto`
                    )
                }
            }
        }
    }
}
