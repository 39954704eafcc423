/*
 * Shares the rendered makeup image to the channel named by the tag and tracks an mkup_share event.
 */
package app.fusion.ui

import app.fusion.clip.Statistics
import app.share.ShareWay
import com.zenmerex.moxie.fusion.view.PowderRoomFragment

internal suspend fun PowderRoomFragment.shareMakeupStatistics(tag: String) {
    val way = ShareWay.getShareWayByDesc(tag) ?: return
    saveRenderedImage()?.let { shareToChannel(it, way) }

    // Without a statistic result, the event still fires carrying only the way.
    val params = statisticResult?.toStatisticParams() ?: HashMap()
    params["way"] = way.desc
    Statistics.trackEvent("mkup_share", params)
}
