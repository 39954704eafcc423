/*
 * Click listener that logs a share_panel_view statistic and then opens the share screen for the
 * fragment's clip; it does nothing when the fragment has no card.
 */
package app.cardpreview.callback

import android.view.View
import app.fusion.clip.StatisticEvent
import app.fusion.clip.Statistics
import com.tellavo.framework.ext.MClickListener
import com.zenmerex.moxie.home.cardpreview.view.CardPreviewFragment
import com.zenmerex.moxie.share.view.ShareActivity
import java.util.HashMap

class ShareClickListener(private val fragment: CardPreviewFragment) : MClickListener() {
    override fun onSingleClick(view: View) {
        fragment.card ?: return
        Statistics.trackStatisticEvent(StatisticEvent("share_panel_view", emptyMap(), false))
        // The params carry the clip id, the card type as text and the source, plus the title only
        // when it is non-null.
        val params = HashMap<String, Any>()
        params["clip_id"] = fragment.clipId
        params["clip_type"] = fragment.card.type.toString()
        fragment.card.title?.also {
            params["clip_name"] = it
        }
        params["source"] = "clip"
        ShareActivity.launch(fragment.context!!, "clip", fragment.clipId, "profile", params)
    }
}
