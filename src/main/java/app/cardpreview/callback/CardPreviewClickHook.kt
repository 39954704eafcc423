/*
 * Handles taps on the card preview list for its fragment, picking the target screen from the type
 * of the tapped model. Taps on comment items need the fragment's cardDetail, which supplies the
 * title and owner id passed to the detail screen, and are dropped while it is null. Taps on the
 * empty view item fall through with no effect.
 */
package app.cardpreview.callback

import android.view.View
import app.home.ui.PlaceholderCardModel
import app.fusion.clip.StatisticEvent
import app.fusion.clip.Statistics
import app.device.AppStorage
import com.tellavo.framework.recyclerView.OnMClickEventHook
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.comment.adapter.CommentItemModel
import com.zenmerex.moxie.comment.adapter.CommentItemModel2
import com.zenmerex.moxie.comment.view.CommentDetailActivity
import com.zenmerex.moxie.home.cardpreview.adapter.CardPreEmptyViewItemModel
import com.zenmerex.moxie.home.cardpreview.adapter.CardPreUserHeaderItemModel
import com.zenmerex.moxie.home.cardpreview.view.CardPreviewActivity
import com.zenmerex.moxie.home.cardpreview.view.CardPreviewFragment
import com.zenmerex.moxie.usercenter.view.UserCenterActivity

class CardPreviewClickHook(private val fragment: CardPreviewFragment, clazz: Class<CementViewHolder>) : OnMClickEventHook<CementViewHolder>(clazz, 1000L) {
    override fun onBindMany(viewHolder: CementViewHolder): List<View> {
        // The user header item reacts only to its userLayout2 view; every other holder reacts to a
        // tap anywhere on its item view.
        return if (viewHolder is CardPreUserHeaderItemModel.ViewHolder) {
            listOf(viewHolder.userLayout2)
        } else {
            listOf(viewHolder.itemView)
        }
    }

    override fun onClick(view: View, viewHolder: CementViewHolder, position: Int, rawModel: CementModel<*>) {
        if (rawModel is CardPreUserHeaderItemModel) {
            // Opening the user center from the header only happens when AppStorage.debug is set;
            // otherwise the tap does nothing.
            if (AppStorage.debug) {
                UserCenterActivity.start(fragment.activity!!, rawModel.cardDetail.user!!.userId)
            }
        } else if (rawModel is PlaceholderCardModel) {
            val card = rawModel.card
            val source = Statistics.PageSource.OTHER
            // A placeholder card opens a new preview for that card with source OTHER and the
            // "clip_recommend" label, reusing the card's preview image and log map.
            CardPreviewActivity.start(fragment.activity!!, source, card.clipId, card.previewImgUrl, card.logMap, "clip_recommend", null, true)
        } else if (rawModel is CommentItemModel) {
            if (fragment.cardDetail != null) {
                CommentDetailActivity.start(fragment.activity!!,
                        fragment.cardDetail!!.title, fragment.cardDetail!!.user?.userId, rawModel.comment)
            }
        } else if (rawModel is CardPreEmptyViewItemModel) {
            // The empty view item opens nothing.
        } else if (rawModel is CommentItemModel2) {
            if (fragment.cardDetail != null) {
                // Before opening the detail, logs a cloth_show_click event keyed by the current
                // clip id and the tapped comment id, for example {clip_id: the clip,
                // cloth_show_id: the comment}.
                val clotherShowId = mapOf("clip_id" to fragment.cardDetail!!.clipId, "cloth_show_id" to rawModel.comment.commentId)
                Statistics.trackStatisticEvent(StatisticEvent("cloth_show_click", clotherShowId, false))
                CommentDetailActivity.start(fragment.activity!!,
                        fragment.cardDetail!!.title, fragment.cardDetail!!.user?.userId, rawModel.comment)
            }
        }
    }
}
