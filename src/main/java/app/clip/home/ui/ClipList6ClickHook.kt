/*
 * Handles taps on Card5ItemModel rows in ClipList6Fragment and ignores other models. The tapped
 * card is recorded on the fragment and then opened in 2D or 3D inside the fragment's
 * lifecycleScope. When the fragment shows the recommend feed, a click analytics event is also
 * logged.
 */
package app.clip.home.ui

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.core.ClipAnalytics
import com.tellavo.framework.recyclerView.OnMClickEventHook
import com.talvetra.framework.cement.CementModel
import com.talvetra.framework.cement.CementViewHolder
import com.zenmerex.moxie.fusion.bean.RoleType
import com.zenmerex.moxie.home.adapter.Card5ItemModel
import com.zenmerex.moxie.home.bean.ClothTryType
import com.zenmerex.moxie.home.view.ClipList6Fragment
import kotlinx.coroutines.launch

class ClipList6ClickHook(
    val fragment: ClipList6Fragment,
    clazz: Class<CementViewHolder>
) : OnMClickEventHook<CementViewHolder>(clazz, 1000L) {

    override fun onBindMany(viewHolder: CementViewHolder): List<View> {
        return listOf(viewHolder.itemView)
    }

    override fun onClick(
        view: View,
        holder: CementViewHolder,
        position: Int,
        model: CementModel<*>
    ) {
        if (model is Card5ItemModel) {
            val card = model.card
            // This is set before the coroutine starts, so fragment.card already holds this card
            // when openCard2D or openCard3D runs.
            fragment.card = card
            fragment.lifecycleScope.launch {
                // Only types 2 and 10 open anything, but other types still set fragment.card and
                // still log the event.
                when (card.type) {
                    2 -> {
                        fragment.openCard2D(card)
                    }
                    10 -> {
                        fragment.openCard3D(card)
                    }
                }
            }
            // The event is logged once launch returns, without waiting for an open that has
            // suspended to finish.
            if (fragment.isRecommendFeed()) {
                ClipAnalytics.logEvent(
                    "clo_click_3",
                    card.clipId,
                    card.name,
                    position,
                    card.label?.name,
                    card.template?.templateId,
                    card.template?.title,
                    "maintab",
                    if (fragment.params?.roleType == RoleType.RT2D) {
                        // Null params or any role other than RT2D counts as trying with a role.
                        ClothTryType.TRY_WITH_IMAGE.code
                    } else ClothTryType.TRY_WITH_ROLE.code
                )
            }
        }
    }
}
