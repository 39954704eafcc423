/*
 * Acts as a player listener that logs and reports playback errors and marks the fragment
 * initialized on playback completion.
 */
package app.fusion.ui

import com.galravan.mdlog.MDLog
import com.tellavo.framework.ext.postOrSet
import com.zenmerex.moxie.fusion.view.FittingRoom2DFragment
import player.PlayerListenerAdapter

class FittingRoomStatisticsListener(private val fragment: FittingRoom2DFragment)
    : PlayerListenerAdapter() {
    override fun onError(error: Exception, tag: String?, detail: String?) {
        MDLog.printErrStackTrace("MOXIE-STATISTIC", error)
        app.error.ErrorReporterHolder.reporter?.reportException(error)
    }

    override fun onCompletion() {
        // Skips the write once the value is already true, so later completions do not re-notify
        // observers.
        if (fragment.initializedLiveData.value != true) {
            fragment.initializedLiveData.postOrSet(true)
        }
    }

    override fun onPlayingChanged(isPlaying: Boolean) {
    }
}
