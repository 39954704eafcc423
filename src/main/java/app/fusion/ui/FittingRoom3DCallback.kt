/*
 * Player listener for the 3D fitting room. Errors are logged and may be reported, and playback
 * completion marks the fragment as initialized.
 */
package app.fusion.ui

import androidx.lifecycle.MutableLiveData

import app.error.ErrorReporterHolder

import player.PlayerListenerAdapter

import com.galravan.mdlog.MDLog
import com.tellavo.framework.ext.postOrSet
import com.zenmerex.moxie.fusion.view.FittingRoom3DFragment
import com.mm.rifle.Rifle

class FittingRoom3DCallback(
    private val fragment: FittingRoom3DFragment,
) : PlayerListenerAdapter() {
    override fun onError(
        e: Exception,
        tag: String?,
        detail: String?,
    ) {
        MDLog.printErrStackTrace("MOXIE-STATISTIC", e)
        val reporter = ErrorReporterHolder.reporter
        // The exception goes to Rifle only when ErrorReporterHolder has a reporter set.
        if (reporter != null) {
            Rifle.reportException(e)
        }
    }

    override fun onPlayingChanged(isPlaying: Boolean) {
    }

    override fun onCompletion() {
        val liveData: MutableLiveData<Boolean> = fragment.initializedLiveData
        // The write is skipped once the flag is already true, so later completions do not dispatch
        // the same value to observers again.
        if (liveData.getValue() != true) {
            fragment.initializedLiveData.postOrSet(true)
        }
    }
}
